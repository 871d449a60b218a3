/*
 * Four-cell piece with color 7 and four orientations, each a three-cell line with one extra cell
 * beside an end. In mode 0, for example, it fills column 1 of rows 1 to 3 plus blockMap[3][2]. The
 * positioned constructor picks a random orientation and builds it, while the no-argument
 * constructor leaves an empty grid for copy and fromString.
 */
package org.belvonix.app.blockpile.block;

public class LBlock extends Block {
	public LBlock() {
		super();
	}

	public LBlock(int x, int y) {
		super(x, y);
		this.blockColor = 7;
		this.modeRange = 4;
		randomizeMode();
		buildShape();
	}

	protected void buildShape() {
		clearMap();
		switch (this.blockMode) {
		case 0:
			blockMap[1][1] = blockColor;
			blockMap[2][1] = blockColor;
			blockMap[3][1] = blockColor;
			blockMap[3][2] = blockColor;
			break;
		case 1:
			blockMap[2][1] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[2][3] = blockColor;
			blockMap[3][1] = blockColor;
			break;
		case 2:
			blockMap[1][1] = blockColor;
			blockMap[1][2] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[3][2] = blockColor;
			break;
		case 3:
			blockMap[1][3] = blockColor;
			blockMap[2][1] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[2][3] = blockColor;
			break;
		}
	}
}
