package org.belvonix.app.blockpile.block;

/**
 * Four-cell piece with color 9 and four orientations, each a three-cell line with one cell beside
 * its middle. In mode 0, for example, it fills row 2 of columns 1 to 3 plus blockMap[3][2]. The
 * positioned constructor picks a random orientation and builds it, while the no-argument
 * constructor leaves an empty grid.
 */
public class TBlock extends Block {
	public TBlock() {
		super();
	}

	public TBlock(int x, int y) {
		super(x, y);
		this.blockColor = 9;
		this.modeRange = 4;
		randomizeMode();
		buildShape();
	}

	protected void buildShape() {
		clearMap();
		switch (this.blockMode) {
		case 0:
			blockMap[2][1] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[2][3] = blockColor;
			blockMap[3][2] = blockColor;
			break;
		case 1:
			blockMap[1][2] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[3][2] = blockColor;
			blockMap[2][1] = blockColor;
			break;
		case 2:
			blockMap[1][2] = blockColor;
			blockMap[2][1] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[2][3] = blockColor;
			break;
		case 3:
			blockMap[1][2] = blockColor;
			blockMap[2][2] = blockColor;
			blockMap[3][2] = blockColor;
			blockMap[2][3] = blockColor;
			break;
		}
	}
}
