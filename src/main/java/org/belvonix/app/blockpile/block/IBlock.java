/*
 * Straight four-cell piece with color 3 and two orientations. The positioned constructor picks a
 * random orientation and builds it, while the no-argument constructor leaves an empty grid for
 * copy and fromString to fill.
 */
package org.belvonix.app.blockpile.block;

public class IBlock extends Block {
	public IBlock() {
		super();
	}

	public IBlock(int x, int y) {
		super(x, y);
		this.modeRange = 2;
		this.blockColor = 3;
		randomizeMode();
		buildShape();
	}

	protected void buildShape() {
		clearMap();
		switch (this.blockMode) {
		case 0:
			blockMap[1][2] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[3][2] = blockColor;
			blockMap[4][2] = blockColor;
			break;
		case 1:
			blockMap[2][1] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[2][3] = blockColor;
			blockMap[2][4] = blockColor;
			break;
		}
	}
}
