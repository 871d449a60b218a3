package org.belvonix.util;

/**
 * Helpers for the short rows and grids that hold block colours.
 */
public class ShortArrays {

	public static boolean contains(short[] row, short value) {
		for (short v : row) {
			if (v == value)
				return true;
		}
		return false;
	}

	public static boolean allEqual(short[] row, short value) {
		for (short v : row) {
			if (v != value)
				return false;
		}
		return true;
	}

	public static void swapRows(short[][] grid, int a, int b) {
		short[] row = grid[a];
		grid[a] = grid[b];
		grid[b] = row;
	}

	/**
	 * One line: values split by ",", rows by ";". For example {{0,3},{3,3}} gives "0,3;3,3".
	 */
	public static String formatGrid(short[][] grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.length; i++) {
			if (i > 0)
				sb.append(';');
			for (int j = 0; j < grid[i].length; j++) {
				if (j > 0)
					sb.append(',');
				sb.append(grid[i][j]);
			}
		}
		return sb.toString();
	}

	/**
	 * The inverse of formatGrid.
	 */
	public static short[][] parseGrid(String text) {
		String[] rows = text.split(";");
		short[][] grid = new short[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			String[] values = rows[i].split(",");
			grid[i] = new short[values.length];
			for (int j = 0; j < values.length; j++) {
				grid[i][j] = Short.parseShort(values[j]);
			}
		}
		return grid;
	}
}
