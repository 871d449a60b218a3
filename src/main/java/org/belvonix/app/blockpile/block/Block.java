/*
 * Models a piece as a Point position plus a 5x5 grid of color codes, where zero is empty.
 * Subclasses set the color and the orientation count and fill the grid in buildShape, and rotate
 * steps the orientation and rebuilds the grid. toString and fromString write and read a six-line
 * key::value form of every field, and copy and equals cover the same fields.
 */
package org.belvonix.app.blockpile.block;

import android.graphics.Point;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.belvonix.util.ShortArrays;
import org.belvonix.util.Logger;

public abstract class Block extends Point {
	/**
	 * Indexed [row][column]; each nonzero entry is a filled cell holding the color.
	 */
	public short[][] blockMap;
	protected short blockMode;
	public short blockColor;
	/**
	 * Number of orientations; rotate and randomizeMode keep blockMode below it.
	 */
	protected short modeRange;

	public Block() {
		super();
		blockMap = new short[5][5];
	}

	public Block(int x, int y) {
		super(x, y);
		blockMap = new short[5][5];
	}

	/**
	 * Reads the six lines that toString writes, in the same order. Returns null for null or empty
	 * text, for a line count other than six, or for a class that cannot be created. A line whose
	 * key does not match leaves that field at its default.
	 */
	public static Block fromString(String str) {
		Block block = null;
		if (str != null && str.length() != 0) {
			String[] result = str.split("\n");
			if (result.length == 6) {
				String[] props = result[0].split("::");
				if (props[0].equals("className")) {
					try {
						// The no-argument constructor only allocates an empty grid, so every other
						// field comes from the lines below.
						block = (Block) (Class.forName(props[1]).newInstance());
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (block != null) {
					props = result[1].split("::");
					if (props[0].equals("blockMap")) {
						block.blockMap = ShortArrays.parseGrid(props[1]);
					}
					props = result[2].split("::");
					if (props[0].equals("blockMode")) {
						block.blockMode = Short.parseShort(props[1]);
					}
					props = result[3].split("::");
					if (props[0].equals("modeRange")) {
						block.modeRange = Short.parseShort(props[1]);
					}
					props = result[4].split("::");
					if (props[0].equals("blockColor")) {
						block.blockColor = Short.parseShort(props[1]);
					}
					props = result[5].split("::");
					if (props[0].equals("pos")) {
						Matcher m = Pattern.compile("\\((-?\\d+),(-?\\d+)\\)")
								.matcher(props[1]);
						if (m.find()) {
							block.x = Integer.parseInt(m.group(1));
							block.y = Integer.parseInt(m.group(2));
						}

					}
				}
			}			
		}
		return block;
	}

	protected abstract void buildShape();

	// Index of the first column that holds a cell
	private int getLeftOffset() {
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				if (blockMap[j][i] != 0)
					return i;
			}
		}
		return 0;
	}

	// Index of the first row that holds a cell
	private int getTopOffset() {
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				if (blockMap[i][j] != 0)
					return i;
			}
		}
		return 0;
	}

	/**
	 * Returns true only if the orientation changed and the grid was rebuilt. With modeRange 4,
	 * mode 3 wraps to 0 and gives true; with modeRange 1, mode 0 returns to 0 and gives false.
	 */
	public boolean rotate() {
		boolean result = false;
		short oldBlockMode = blockMode;
		this.blockMode++;
		while (this.blockMode >= this.modeRange) {
			this.blockMode -= this.modeRange;
		}
		if (this.blockMode != oldBlockMode) {
			buildShape();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	protected void randomizeMode() {
		// Math.random is below 1, so the result falls in 0 to modeRange minus 1.
		this.blockMode = (short) Math.floor(Math.random()
				* this.modeRange);
	}

	protected void clearMap() {
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				blockMap[i][j] = 0;
			}
		}
	}

	/**
	 * Puts the leftmost filled column at x 5 and the top filled row at y 0. An IBlock in mode 0
	 * fills blockMap[1..4][2], which gives x 3 and y -1.
	 */
	public void updatePosition() {
		this.x = 5 - getLeftOffset();
		this.y = -getTopOffset();
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public boolean equals(Object o) {
		// Point.equals checks x and y before the other fields are compared.
		if (o instanceof Block && super.equals(o)) {
			Block other = (Block) o;
			if (this.blockMode == other.blockMode
					&& this.modeRange == other.modeRange
					&& this.blockColor == other.blockColor) {
				for (int i = 0; i < blockMap.length; i++) {
					if (!Arrays.equals(this.blockMap[i], other.blockMap[i]))
						return false;
				}
				return true;
			}
		}
		return false;
	}

	public Block copy() {
		try {
			// Needs the subclass's public no-argument constructor. Each row is copied, so the copy
			// shares no arrays with this piece, and null is returned if reflection fails.
			Block cb = getClass().newInstance();
			cb.set(this.x, this.y);
			for (int i = 0; i < this.blockMap.length; i++) {
				cb.blockMap[i] = Arrays.copyOf(this.blockMap[i],
						this.blockMap[i].length);
			}
			cb.blockMode = this.blockMode;
			cb.modeRange = this.modeRange;
			cb.blockColor = this.blockColor;
			return cb;
		} catch (InstantiationException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the six-line form that fromString reads, so the key names and their order must match
	 * in both.
	 */
	@Override
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("className::" + this.getClass().getName()).append("\n");
		sBuffer.append("blockMap::" + ShortArrays.formatGrid(blockMap)).append(
				"\n");
		sBuffer.append("blockMode::" + blockMode).append("\n");
		sBuffer.append("modeRange::" + modeRange).append("\n");
		sBuffer.append("blockColor::" + blockColor).append("\n");
		sBuffer.append(String.format("pos::(%d,%d)", x, y));
		return sBuffer.toString();
	}
}
