package org.belvonix.app.blockpile;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;

import org.belvonix.util.Logger;

/**
 * Pixel geometry for a grid 12 blocks wide and 24 blocks tall, plus the preview boxes.
 */
public class BoardLayout {
    // basic layout
    public int screenWidth;
    public int screenHeight;

    // common block size
    public int blockSize;

    // layout type: 1 or 2
    public int layoutMode;
    
    // margins
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;

    // control button layout
    // shared by both layout types
    public int buttonSize; // side of a square button
    public int horizontalSpacing; // horizontal gap around the buttons
    public int verticalOffset; // vertical offset of the buttons
    
    private Context context;
    private static BoardLayout instance = null;
    public BoardLayout(Context ctx, Point screenSize) {
        context = ctx;

        computeLayout(screenSize);
    }

    public void computeLayout(Point screenSize) {
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        // always start from full vertical size
        // try full screen first

        layoutMode = 1;
        blockSize = computeBlockSize(screenWidth, screenHeight);

        // determine margin: for GameBoard
        int widthMargin = (int) (screenWidth - blockSize * 12 * 1.5);
        marginLeft = widthMargin / 2;
        final float mSz = 60;
        //must convert to device specific value here
        int mScaled = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSz, context.getResources().getDisplayMetrics());
        
        // When margins are wide, the block is recomputed from 85% of the height. If margins stay
        // wide, mode 2 is used; otherwise the 75% ratio is retried.
        if (marginLeft > mScaled) {
            // compute block size according to 85% of the height
            blockSize = (int) (Math.min(screenWidth * 0.6, screenHeight * 0.85 * 0.5) / 12);
            widthMargin = (int) (screenWidth - blockSize * 12 * 1.5);
            marginLeft = widthMargin / 2;

            if (marginLeft > mScaled) {
                layoutMode = 2;
            } else {
                // try again with smaller ratio
                blockSize = (int) (Math.min(screenWidth * 0.6, screenHeight * 0.75 * 0.5) / 12);
                widthMargin = (int) (screenWidth - blockSize * 12 * 1.5);
                marginLeft = widthMargin / 2;
            }
        }

        marginRight = widthMargin - marginLeft;
        
        // The top margin is two blocks and the bottom gets the rest. With 54 px blocks on a 1920
        // height: top 108, bottom 516.
        int ymargin = screenHeight - blockSize * 24;
        marginTop = blockSize * 2;
        marginBottom = ymargin - marginTop;

        // Mode 1 places the buttons in a row below the board frame.
        switch (layoutMode) {
            default: {
                Rect boardFrame = getBoardFrame();
                
                // we use the bottom margin 
                buttonSize = Math.min(screenWidth / 5, screenHeight - boardFrame.bottom);
                
                verticalOffset = (screenHeight - boardFrame.bottom - buttonSize) / 2;
                buttonSize = Math.max(buttonSize, mScaled);
                
                // Four boxes and their gaps need five box widths. If that is wider than the
                // screen, three boxes are spaced and mode 2 is set. For width 1080 and button size
                // 200 the gap is (1080-800)/5 = 56.
                if (buttonSize * 5 > screenWidth) {
                    // boxes too wide for four in a row: switch to layout type 2
                    horizontalSpacing = (screenWidth - buttonSize * 3) / 5;
                    layoutMode = 2;
                } else {
                    horizontalSpacing = (screenWidth - buttonSize * 4) / 5;
                }
                
                break;
            }
            case 2: {
                // In mode 2 the box side is at most 80% of the left margin or 27% of the height.
                buttonSize = (int) Math.min(marginLeft * 0.8, screenHeight * 0.30 * 0.9);
                    
                if (marginLeft > buttonSize * 1.5) {
                    horizontalSpacing = (int) ((marginLeft - buttonSize * 1.5) / 2.0);
                } else {
                    horizontalSpacing = (marginLeft - buttonSize) / 2;
                }
                
                verticalOffset = (int) ((screenHeight * 0.60 - buttonSize * 2) / 2.0);

                break;
            }
        }
        
        Logger.log("blockSide: " + blockSize);
        Logger.log("marginL: " + marginLeft);
        Logger.log("marginR: " + marginRight);
        Logger.log("marginT: " + marginTop);
        Logger.log("marginB: " + marginBottom);
    }
    
    public static BoardLayout getInstance()
    {
        return instance;
    }
    
    public static BoardLayout create(Context ctx, Point screenSize)
    {
        instance = new BoardLayout(ctx, screenSize);
        return instance;
    }
    /**
     * Block size for 12 blocks within 60% of the width or 37.5% of the height.
     */
    public static int computeBlockSize(int width, int height) {
        return (int) (Math.min(width * 0.6, height * 0.75 * 0.5) / 12);
    }

    public int getHalfSpan() {
        return blockSize * 12;
    }

    public int getFullSpan() {
        return blockSize * 24;
    }

    public Rect getPreviewRect() {
    	Rect previewRect = new Rect();
    	
        // The preview box is 5x5 blocks, starting one block to the right of the grid.
        previewRect.left = marginLeft + getHalfSpan() + blockSize;
        previewRect.top = marginTop;
        previewRect.right = previewRect.left + blockSize * 5;
        previewRect.bottom = previewRect.top + blockSize * 5;
        
        return previewRect;
    }

    public Rect getBoardFrame() {
    	Rect boardRect = new Rect();
    	
    	// The frame lies one block outside the grid on every side. The right edge is measured from
    	// marginRight.
    	boardRect.left = marginLeft - blockSize;
    	boardRect.top = marginTop - blockSize;
    	boardRect.right = screenWidth - marginRight + blockSize;
    	boardRect.bottom = marginTop + getFullSpan() + blockSize;
    	
        return boardRect;
    }

    public Rect getGridRect() {
    	Rect gridRect = new Rect();
    	
    	gridRect.left = marginLeft;
    	gridRect.top = marginTop;
    	gridRect.right = marginLeft + getHalfSpan();
    	gridRect.bottom = marginTop + getFullSpan();
    	
        return gridRect;
    }

}
