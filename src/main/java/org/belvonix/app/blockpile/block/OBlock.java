package org.belvonix.app.blockpile.block;

/**
 * Two-by-two square at rows and columns 1 and 2, with color 10 and one orientation, so rotate
 * returns false. The no-argument constructor leaves an empty grid for copy and fromString.
 */
public class OBlock extends Block {
	public OBlock() {
		super();
	}

	public OBlock(int x, int y) {
		super(x, y);
		this.blockColor = 10;
		this.modeRange = 1;
		this.blockMode = 0;
		buildShape();
	}

	protected void buildShape() {
		clearMap();
		switch (this.blockMode) {
		case 0:
			blockMap[1][1] = blockColor;
			blockMap[1][2] = blockColor;
			blockMap[2][1] = blockColor;
			blockMap[2][2] = blockColor;
			break;
		}
	}
}
