package org.belvonix.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;

/**
 * Screen sizes and the text sizes that fit boxes on it.
 */
public class ScreenMetrics {

	/**
	 * The display size, less the status bar unless the window is full screen.
	 */
	public static Point getUsableSize(Activity activity, boolean fullScreen) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		if (!fullScreen) {
			Resources res = activity.getResources();
			int id = res.getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0)
				size.y -= res.getDimensionPixelSize(id);
		}
		return size;
	}

	/**
	 * Half the diagonal of a square of the given side: the text size of a square cell.
	 */
	public static float getHalfDiagonal(int side) {
		return (float) (side * Math.sqrt(2) / 2);
	}

	/**
	 * A text size for a width x height box: ratio times a quarter of the diagonal of the square on
	 * the shorter side. A ratio up to 1.5 keeps one line of text inside the box; for example, a
	 * 756x168 box at 0.8 gives 47.5 px.
	 */
	public static float scaleMinDiagonal(int width, int height, double ratio) {
		return (float) (ratio * getHalfDiagonal(Math.min(width, height)) / 2);
	}
}
