/*
 * Four-cell piece with color 8 and two orientations, each made of two offset pairs of cells. In
 * mode 0 it fills blockMap[1][1], [2][1], [2][2] and [3][2], and a random orientation is chosen by
 * the positioned constructor.
 */
package org.belvonix.app.blockpile.block;

public class NBlock extends Block {
	public NBlock() {
		super();
	}

	public NBlock(int x, int y) {
		super(x, y);
		this.blockColor = 8;
		this.modeRange = 2;
		randomizeMode();
		buildShape();
	}

	protected void buildShape() {
		clearMap();
		switch (this.blockMode) {
		case 0:
			blockMap[1][1] = blockColor;
			blockMap[2][1] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[3][2] = blockColor;
			break;
		case 1:
			blockMap[2][2] = blockColor;
			blockMap[2][3] = blockColor;
			blockMap[3][1] = blockColor;
			blockMap[3][2] = blockColor;
			break;
		}
	}
}
