/*
 * Runs the falling-block game on a 24-row by 12-column grid of short colour codes and draws it.
 * handleInput is the single entry for moves: it spawns the falling piece from the preview piece,
 * tests moves with collisionOf, finds the landing row with ghostOf, and once the piece passes that
 * row locks it into the grid, clears rows and reports score to the activity. onDraw rescales tile
 * bitmaps whenever the view size changes, then paints frame, grid, preview, ghost and falling
 * piece in that order. The context must be a BlockGameActivity, since scoring, layout and
 * game-over handling cast to it. getCurrentSatus and setCurrentSatus move the grid and both pieces
 * through a Map.
 */
package org.belvonix.app.blockpile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.belvonix.app.blockpile.BlockGameActivity;
import org.belvonix.app.blockpile.BoardLayout;
import org.belvonix.app.blockpile.GameHandler;
import org.belvonix.app.blockpile.R;
import org.belvonix.app.blockpile.block.Block;
import org.belvonix.app.blockpile.block.IBlock;
import org.belvonix.app.blockpile.block.JBlock;
import org.belvonix.app.blockpile.block.LBlock;
import org.belvonix.app.blockpile.block.NBlock;
import org.belvonix.app.blockpile.block.OBlock;
import org.belvonix.app.blockpile.block.TBlock;
import org.belvonix.app.blockpile.block.ZBlock;
import org.belvonix.app.blockpile.sound.SoundManager;
import org.belvonix.util.Logger;
import org.belvonix.util.ShortArrays;

/**
 * 游戏主视图：保存网格状态，处理操作输入并绘制方块。
 */
public class BlockView extends View {
    // VIEW
    private BoardLayout metrics;    // 尺寸与位置
    private final Paint paint = new Paint();
    /**
     * Cast to BlockGameActivity for score, layout and dialog calls, and read by both dialog
     * listeners.
     */
    Context context;                // 用于与其它Activity交互

    // Game data
    private short[][] grid;    // block数据，填充颜色编号
    /**
     * Null until drawNextPreview or setCurrentSatus fills it; handleInput takes it as the next
     * falling piece and empties the slot.
     */
    private Block nextBlock;        // 下一个方块数据
    /**
     * Null between a landing and the next handleInput call, which spawns a replacement.
     */
    private Block currentBlock;    // 当前方块数据
    /**
     * Copy of currentBlock moved down as far as it fits; null means a freshly placed piece cannot
     * fit, which handleInput treats as game over.
     */
    private Block ghostBlock;    // 当前方块下落的终点位置

    // 方块颜色编号/图片数据
    private HashMap<Short, Bitmap> tileBitmaps;    // 颜色数据/图片位图
    /**
     * Filled only by updateScale, so every draw relies on onDraw calling updateScale first.
     */
    private HashMap<Short, Bitmap> scaledBitmaps;    // 按当前尺寸放缩后的位图

    // VIEW设置
    public BlockView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public BlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public BlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    // 初始化环境
    private void initialize() {
        // Game data init
        grid = new short[24][12];
        tileBitmaps = new HashMap<Short, Bitmap>();
        scaledBitmaps = new HashMap<Short, Bitmap>();
        // Zero marks an empty cell everywhere: collision tests treat any non-zero value as
        // occupied.
        clearGrid();

        // 加载内容
        Resources res = getResources();

        // Keys are the colour codes stored in grid and in blocks; code 1 is the ghost tile and
        // code 6 the frame tile.
        tileBitmaps.put((short) 1, BitmapFactory.decodeResource(res, R.drawable.block_shadow));
        tileBitmaps.put((short) 2, BitmapFactory.decodeResource(res, R.drawable.block_block));
        tileBitmaps.put((short) 3, BitmapFactory.decodeResource(res, R.drawable.block_blue));
        tileBitmaps.put((short) 5, BitmapFactory.decodeResource(res, R.drawable.block_green));
        tileBitmaps.put((short) 6, BitmapFactory.decodeResource(res, R.drawable.block_grey));
        tileBitmaps.put((short) 4, BitmapFactory.decodeResource(res, R.drawable.block_lightblue));
        tileBitmaps.put((short) 7, BitmapFactory.decodeResource(res, R.drawable.block_orange));
        tileBitmaps.put((short) 8, BitmapFactory.decodeResource(res, R.drawable.block_pink));
        tileBitmaps.put((short) 9, BitmapFactory.decodeResource(res, R.drawable.block_red));
        tileBitmaps.put((short) 10, BitmapFactory.decodeResource(res, R.drawable.block_yelow));
        tileBitmaps.put((short) 11, BitmapFactory.decodeResource(res, R.drawable.block_black));
    }

    // 绘制边框
    private void drawBoard(Canvas canvas) {
        // Drawn with the scaled grey tile, so it needs updateScale to have run. The frame is rows
        // of 13 tiles at top and bottom, a column down the left, then a 7 by 26 tile block
        // starting 13 tile widths right of the frame's left edge.
        Rect boardRect = metrics.getBoardFrame();
        Bitmap t = scaledBitmaps.get((short) 6);
        // Draw top
        for (int i = 0; i < 13; i++) {
            canvas.drawBitmap(t, boardRect.left + i * t.getWidth(),
                    boardRect.top, paint);
        }
        // Draw bottom
        for (int i = 0; i < 13; i++) {
            canvas.drawBitmap(t, boardRect.left + i * t.getWidth(),
                    boardRect.bottom - t.getHeight(), paint);
        }
        // Draw left
        for (int i = 1; i <= 24; i++) {
            canvas.drawBitmap(t, boardRect.left, boardRect.top + i * t.getHeight(), paint);
        }
        boardRect.left += t.getWidth() * 13;
        // Draw right
        for (int i = 0; i < 26; i++) {
            for (int j = 0; j < 7; j++) {
                canvas.drawBitmap(t, boardRect.left + j * t.getWidth(),
                        boardRect.top + i * t.getHeight(), paint);
            }
        }
    }

    // 绘制Block
    private void drawBlock(Canvas canvas, Block block) {
        drawBlockTinted(canvas, block, false);
    }

    /**
     * Ghost cells all use bitmap 1; other blocks use their own blockColor. Cell (i, j) lands at
     * ((x + j) * tile + marginLeft, (y + i) * tile + marginTop), e.g. x = 4, j = 1, 30 px tiles,
     * margin 10 gives 160.
     */
    private void drawBlockTinted(Canvas canvas, Block block, boolean isGhost) {
        if (block != null) {
            Bitmap blockBmp = null;
            if (isGhost) {
                blockBmp = scaledBitmaps.get((short) 1);
            } else {
                blockBmp = scaledBitmaps.get(block.blockColor);
            }
            for (int i = 0; i < block.blockMap.length; i++) {
                int y = block.y + i;
                for (int j = 0; j < block.blockMap[i].length; j++) {
                    if (block.blockMap[i][j] != 0) {
                        int x = block.x + j;
                        /*
                         *   Draw a block with the bitmap scaled
                         *   to the current block size
                         */
                        canvas.drawBitmap(blockBmp, x * blockBmp.getWidth() + metrics.marginLeft, y * blockBmp.getHeight() + metrics.marginTop, paint);
                    }
                }
            }
        }
    }

    // 固定Block
    private void lockBlock(Block block) {
        // Writes the block's non-zero cells into grid, storing each map cell's own value, which
        // onDraw later uses as the bitmap key. Rows above the top are skipped; rows run downward,
        // so the first row at 24 or more ends the copy. Columns outside 0..11 are skipped.
        if (block != null) {
            for (int i = 0; i < block.blockMap.length; i++) {
                int y = block.y + i;
                if (y < 0) {
                    continue;
                }
                if (y >= 24) {
                    return;
                }
                for (int j = 0; j < block.blockMap[i].length; j++) {
                    int x = block.x + j;
                    if (x < 0 || x >= 12) {
                        continue;
                    }
                    if (block.blockMap[i][j] != 0) {
                        grid[y][x] = block.blockMap[i][j];
                    }
                }
            }
        }
    }

    // 计算已有的碰的态势：碰撞，边框碰撞，移动到下面底了
    private CollisionResult collisionOf(Block block) {
        // Walks the block column by column and returns the first problem found: a filled cell left
        // of column 0 gives boundL, right of column 11 boundR, above row 0 boundT, below row 23
        // boundB, on an occupied cell block. Column count comes from the first map row, so maps
        // must be rectangular. Blank map columns outside the grid are ignored, e.g. a piece whose
        // leftmost column is empty may sit at x = -1.
        for (int j = 0; j < block.blockMap[0].length; j++) {
            int x = block.x + j;

            // 左侧碰撞
            if (x < 0) {
                for (int i = 0; i < block.blockMap.length; i++) {
                    if (block.blockMap[i][j] != 0) {
                        return CollisionResult.boundL;
                    }
                }
                continue;
            }

            // 右侧碰撞
            if (x >= 12) {
                for (int i = 0; i < block.blockMap.length; i++) {
                    if (block.blockMap[i][j] != 0) {
                        return CollisionResult.boundR;
                    }
                }
                continue;
            }

            for (int i = 0; i < block.blockMap.length; i++) {
                int y = block.y + i;
                if (block.blockMap[i][j] != 0) {
                    if (y < 0) {
                        return CollisionResult.boundT;
                    } else if (y >= 24) {
                        return CollisionResult.boundB;
                    } else if (grid[y][x] != 0) {
                        return CollisionResult.block;
                    }
                }
            }
        }
        return CollisionResult.none;
    }

    // VIEW尺寸放缩/多分辨率动态布置
    private void updateScale() {
        // Runs on every onDraw but works only on the first call or when the view size differs from
        // the stored layout; then each tile bitmap is rescaled to a blockSize square and the
        // activity repositions its controls.
        boolean updated = false;
        Point size = new Point(getWidth(), getHeight());
        if (metrics == null) {
            metrics = BoardLayout.create(context, size);
            updated = true;
            Logger.log("View: (%d, %d)", size.x, size.y);
        } else {
            if (metrics.screenWidth != size.x || metrics.screenHeight != size.y) {
                metrics.computeLayout(size);
                updated = true;
            }
        }

        if (updated) {
            Iterator<Short> it = tileBitmaps.keySet().iterator();
            while (it.hasNext()) {
                Short n = it.next();
                scaledBitmaps.put(n, Bitmap.createScaledBitmap(tileBitmaps
                        .get(n), BoardLayout.getInstance().blockSize,
                        BoardLayout.getInstance().blockSize, true));
            }
            ((BlockGameActivity) context).layoutControls();
        }
    }

    private void drawNextPreview(Canvas canvas) {
        // The preview piece is created lazily here, so once a frame is drawn handleInput has a
        // piece to take.
        if (nextBlock == null) {
            nextBlock = randomBlock();
        }

        Rect previewRect = metrics.getPreviewRect();
        paint.setColor(Color.BLACK);
        canvas.drawRect(previewRect, paint);

        // Drawn from the preview rectangle's top-left corner; the block's own x and y are ignored.
        Bitmap blockBmp = scaledBitmaps.get(nextBlock.blockColor);
        for (int i = 0; i < nextBlock.blockMap.length; i++) {
            for (int j = 0; j < nextBlock.blockMap[i].length; j++) {
                if (nextBlock.blockMap[i][j] != 0) {
                    /*
                     *   Draw a block with the bitmap scaled
                     *   to the current block size
                     */
                    canvas.drawBitmap(blockBmp, previewRect.left + j
                            * blockBmp.getWidth(), previewRect.top + i
                            * blockBmp.getHeight(), paint);
                }
            }
        }
    }

    // 计算Block的下方是否有碰撞
    private CollisionResult collisionBelow(Block block) {
        // Tests whether the block's filled cells overlap anything at its current position,
        // scanning rows bottom up and returning the first hit: boundB below row 23, boundT above
        // row 0, block on an occupied cell. Columns are not range-checked here, so x must already
        // keep filled cells within 0..11.
        for (int i = block.blockMap.length - 1; i >= 0; i--) {
            int y = block.y + i;
            // 底部碰撞
            if (y >= 24) {
                for (int j = 0; j < block.blockMap[i].length; j++) {
                    if (block.blockMap[i][j] != 0) {
                        return CollisionResult.boundB;
                    }
                }

                continue;
            }
            // 顶部碰撞（有可能发生？溢出状态）
            if (y < 0) {
                for (int j = 0; j < block.blockMap[i].length; j++) {
                    if (block.blockMap[i][j] != 0) {
                        return CollisionResult.boundT;
                    }
                }
                continue;
            }
            for (int j = 0; j < block.blockMap[i].length; j++) {
                int x = block.x + j;
                if (block.blockMap[i][j] != 0) {
                    if (grid[y][x] != 0) {
                        return CollisionResult.block;
                    }
                }// end if there is a block at this position
            }// end each of the row in the block
        }// end each row of the block
        return CollisionResult.none;
    }

    private void clearGrid() {
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < 12; j++) {
                grid[i][j] = 0;
            }
        }
    }

    private Block ghostOf(Block block) {
        // Slides a copy down while it still fits, then backs up one row to the lowest fitting row.
        // E.g. a piece at y = 0 that fits down to y = 5 and collides at 6 gets ghost.y = 5. If the
        // piece does not fit where it is, ghost.y ends one above block.y and null is returned.
        Block ghost = block.copy();
        while (collisionBelow(ghost) == CollisionResult.none) {
            ghost.y++;
        }
        ghost.y = ghost.y - 1;
        return block.y > ghost.y ? null : ghost;
    }

    private boolean clearFullRows() {
        int clearCnt = 0;
        // Checks the five rows from currentBlock.y + 4 up to currentBlock.y, bottom first,
        // skipping rows outside the grid. A row where ShortArrays.contains finds no 0 is wiped and
        // counted; a partly filled row is passed over; an all-empty row ends the scan.
        for (int offset = 4; offset >= 0; offset--) {
            int i = currentBlock.y + offset;
            if (i >= 0 && i <= 23) {
                if (ShortArrays.contains(grid[i], (short) 0)) {
                    if (!ShortArrays.allEqual(grid[i], (short) 0)) {
                        continue;
                    } else {
                        break;
                    }
                }
                clearCnt++;
                Arrays.fill(grid[i], (short) 0);
            }
        }
        // 当前位置中消除方块的作用，将一部分方块下移
        if (clearCnt != 0) {
            // Compaction runs upward from the lowest scanned row, capped at 23: each empty row is
            // swapped with the nearest non-empty row above it, stopping once none remains above.
            // E.g. rows 20 and 21 cleared under filled rows 19 and 18: row 21 takes row 19, then
            // row 20 takes row 18. The activity then receives the count of cleared rows.
            int start = Math.min(currentBlock.y + 5 - 1, 23);
            for (int i = start; i > 0; i--) {
                if (!ShortArrays.allEqual(grid[i], (short) 0)) {
                    continue;
                }// 非空行则忽略
                int upper;
                for (upper = i - 1; upper >= 0
                        && ShortArrays.allEqual(grid[upper], (short) 0); upper--)
                    // 此处仅用于寻找上方的行
                    ;
                if (upper < 0) {// 全空
                    break;
                }
                // 交换两行
                ShortArrays.swapRows(grid, i, upper);
            }
            ((BlockGameActivity) context).addScore(clearCnt);
            return true;
        }
        return false;
    }

    private Block randomBlock() {
        Block newBlock = null;
        // Math.random stays below 1.0, so the value is 0..6 and one of the seven piece types is
        // always built; each starts at (-1, -1), and handleInput calls updatePosition before the
        // piece falls.
        int random = (int) (Math.random() * 7.0);
        switch (random) {
            case 0:
                newBlock = new IBlock(-1, -1);
                break;
            case 1:
                newBlock = new JBlock(-1, -1);
                break;
            case 2:
                newBlock = new LBlock(-1, -1);
                break;
            case 3:
                newBlock = new NBlock(-1, -1);
                break;
            case 4:
                newBlock = new OBlock(-1, -1);
                break;
            case 5:
                newBlock = new TBlock(-1, -1);
                break;
            case 6:
                newBlock = new ZBlock(-1, -1);
                break;
        }
        return newBlock;
    }

    private void showGameOverDialog() {
        // Prepare the current Activity
        BlockGameActivity owner = (BlockGameActivity) context;
        owner.musicPaused = true;
        // Create the game over dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = owner.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_score, null);
        TextView score = (TextView) v.findViewById(R.id.ds_score);
        // SaveScoreListener parses this text back into an int, so it has to stay a plain number.
        score.setText(Integer.toString(owner.score));
        // The negative button goes to MenuClickListener, the positive one to SaveScoreListener,
        // and cancelling goes to the activity, which therefore has to implement
        // DialogInterface.OnCancelListener.
        AlertDialog dialog = dialogBuilder.setTitle(R.string.ds_title_text)
                .setView(v)
                .setNegativeButton(R.string.ds_menu_text,
                        new MenuClickListener(this))
                .setPositiveButton(R.string.ds_add_text,
                        new SaveScoreListener(this)).create();
        dialog.setOnCancelListener(owner);
        dialog.show();
    }

    // 关键：接受器
    public void handleInput(Integer... input) {
        // Update the next block
        if (currentBlock == null) {
            // With no falling piece, one is spawned: the preview piece if present, otherwise a
            // random one; emptying the preview slot makes drawNextPreview create a fresh one. Its
            // ghost is computed at once so a piece that cannot fit is caught below.
            if (nextBlock == null) {
                currentBlock = randomBlock();
            } else {
                currentBlock = nextBlock;
                nextBlock = null;
            }
            currentBlock.updatePosition();
            ghostBlock = ghostOf(currentBlock);
        }
        // A null ghost here is game over: the else branch stops the game loop and shows the score
        // dialog.
        if (ghostBlock != null) {
            // Snapshot compared after the inputs to decide whether the ghost must be recomputed
            // and the view redrawn.
            Block lastBlock = currentBlock.copy();
            boolean rotate = false;
            for (Integer buttonId : input) {
                switch (buttonId) {
                    case R.id.btn_left:
                        // Sideways moves are tried and undone on any collision, whether with a
                        // wall or a locked cell.
                        currentBlock.x--;
                        if (collisionOf(currentBlock) != CollisionResult.none) {
                            currentBlock.x++;
                        }
                        break;
                    case R.id.btn_right:
                        currentBlock.x++;
                        if (collisionOf(currentBlock) != CollisionResult.none) {
                            currentBlock.x--;
                        }
                        break;
                    case R.id.btn_bottom:
                        // Dropping is not collision-checked; landing is detected after the loop by
                        // comparing the piece with its ghost.
                        currentBlock.y++;
                        break;
                    case R.id.btn_trans:
                        // The copy lets a rotation that cannot be fitted be undone in full. After
                        // rotate(), a wall or top overlap is cleared by shifting away from it one
                        // step at a time until that bound result stops, and the rotation is kept
                        // only if the result is then none. E.g. a rotated piece reaching x = -1
                        // shifts once to x = 0, reports none and is kept. An overlap with locked
                        // cells or the floor is rejected outright.
                        Block unrotated = currentBlock.copy();
                        // 旋转后越界则平移回界内
                        if (currentBlock.rotate()) {
                            CollisionResult result = collisionOf(currentBlock);
                            if (result == CollisionResult.boundL) {
                                do {
                                    currentBlock.x++;
                                    result = collisionOf(currentBlock);
                                } while (result == CollisionResult.boundL);
                                rotate = result == CollisionResult.none;
                            } else if (result == CollisionResult.boundR) {
                                do {
                                    currentBlock.x--;
                                    result = collisionOf(currentBlock);
                                } while (result == CollisionResult.boundR);
                                rotate = result == CollisionResult.none;
                            } else if (result == CollisionResult.boundT) {
                                do {
                                    currentBlock.y++;
                                    result = collisionOf(currentBlock);
                                } while (result == CollisionResult.boundT);
                                rotate = result == CollisionResult.none;
                            } else if (result == CollisionResult.none) {
                                rotate = true;
                            }
                        }
                        if (!rotate) {
                            currentBlock = unrotated;
                        }
                        break;
                    default:
                        break;
                }// end switch
            }// end for
            // A piece pushed below its ghost has landed: the ghost, sitting at the lowest fitting
            // row, is locked in its place, rows are cleared, and both slots are emptied so the
            // next call spawns a new piece.
            if (ghostBlock.y < currentBlock.y) {
                lockBlock(ghostBlock);
                if (clearFullRows()) {
                    invalidate();
                    SoundManager.getInstance().playClearLineSound();
                } else {
                    SoundManager.getInstance().playLandSound();
                }
                currentBlock = null;
                ghostBlock = null;
            } else {
                // Only a rotation or a net column change can move the landing spot, so only they
                // recompute the ghost; a vertical-only move just redraws. A left then right in one
                // call leaves x unchanged and triggers no redraw.
                if (rotate) {
                    ghostBlock = ghostOf(currentBlock);
                    invalidate();
                    SoundManager.getInstance().playRotateSound();
                } else if (lastBlock.x != currentBlock.x) {
                    ghostBlock = ghostOf(currentBlock);
                    invalidate();
                } else if (lastBlock.y != currentBlock.y) {
                    invalidate();
                }
            }
        } else {
            // The final frame is requested and the game loop stopped before the dialog opens.
            invalidate();
            GameHandler.getInstance().quit();
            showGameOverDialog();
            SoundManager.getInstance().playGameOverSound();
        }
    }

    // 输出
    public Map getCurrentSatus() {
        // The map holds the live grid array itself, so later moves show through it; pieces are
        // stored as their toString text and left out when null.
        Map result = new HashMap();
        result.put("BlockGird", grid); // 存一个数组
        if (currentBlock != null) {
            result.put("NowBlock", currentBlock.toString());
        } // 可以用toString完成属性提取
        if (nextBlock != null) {
            result.put("NextBlock", nextBlock.toString());
        } // 可以用toString完成属性提取
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layers are painted back to front; updateScale must come first because every later step
        // draws scaled bitmaps, and the ghost is painted before the falling piece so the piece
        // covers it where they overlap.
        super.onDraw(canvas);
        // Scale the view areas as needed.
        updateScale();
        drawBoard(canvas);
        // Draw background rect
        paint.setColor(Color.BLACK);
        canvas.drawRect(metrics.getGridRect(), paint);
        // Draw grid
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < 12; j++) {
                if (grid[i][j] != 0) {
                    // Cell values are used directly as bitmap keys, so a cell can only be drawn if
                    // its code was loaded in initialize.
                    Bitmap blockBmp = scaledBitmaps.get(grid[i][j]);
                    canvas.drawBitmap(blockBmp, metrics.marginLeft + j * blockBmp.getWidth(), metrics.marginTop + i * blockBmp.getHeight(), paint);
                }
            }
        }
        // 画预览
        drawNextPreview(canvas);

        drawBlockTinted(canvas, ghostBlock, true);
        // Draw current block
        drawBlock(canvas, currentBlock);
    }

    public void setCurrentSatus(Map data) {
        // Reads the keys written by getCurrentSatus, same spelling. A saved grid replaces the
        // current one only if its row count and first-row length match, e.g. 24 by 12; otherwise
        // the current grid stays.
        if (data.containsKey("BlockGird")) {
            short[][] lGrid = (short[][]) data.get("BlockGird");
            if (grid.length == lGrid.length
                    && grid[0].length == lGrid[0].length)
                grid = lGrid;
        }
        Block block;
        // Each piece is replaced only if its text parses to a block; a restored falling piece gets
        // a freshly computed ghost.
        block = Block.fromString((String) data.get("NowBlock"));
        if (block != null) {
            currentBlock = block;
            ghostBlock = ghostOf(currentBlock);
        }
        block = Block.fromString((String) data.get("NextBlock"));
        if (block != null) {
            nextBlock = block;
        }
    }
}
