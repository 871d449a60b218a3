/*
 * Shows the top-ten score table and records a new score. onCreate sizes the panel and grid from
 * the usable screen size. When the intent carries a "name" extra, it also stores the score through
 * the content provider and sets the "NewScore" flag. onResume reloads every stored row into
 * scoreList and starts the score music. onDestroy shows an ad once per flagged score and clears
 * the flag.
 */
package org.belvonix.app.blockpile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belvonix.app.blockpile.provider.BlockPileContentProvider;
import org.belvonix.app.blockpile.sound.SoundManager;
import org.belvonix.util.Logger;
import org.belvonix.util.ScreenMetrics;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class ScoreActivity extends Activity {
	/**
	 * Refilled from the content provider on each onResume.
	 */
	List<Map<String, String>> scoreList;

	private int boardWidth;
	int cellSize;
	int rowCount;

	/**
	 * With ten or more stored rows, the score replaces the last row the query returns, and only if
	 * it beats that row's score. Below ten rows it is inserted as a new row. The query passes no
	 * sort order, so "last" is whatever order the provider returns.
	 */
	private void saveScore() {
		Intent intent = this.getIntent();
		ContentValues values = new ContentValues();
		values.put("name", intent.getStringExtra("name"));
		values.put("score", intent.getIntExtra("score", 0));

		ContentResolver resolver = getContentResolver();
		String[] projection = new String[] { "id",
				"name", "score" };

		Cursor c = resolver.query(BlockPileContentProvider.CONTENT_URI, projection, null, null, null);

		if (c.getCount() > 9) {
			c.moveToLast();

			int rowId = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			int lastScore = c.getInt(c.getColumnIndex("score"));

			Logger.log("(id, name, score) = (%d, %s, %d)", rowId, name, lastScore);

			int newScore = intent.getIntExtra("score", 0);
			if (newScore > lastScore) {
				// The update targets that row's id and overwrites its name and score with the new
				// values.
				resolver.update(
						ContentUris.withAppendedId(BlockPileContentProvider.CONTENT_URI, rowId), values,
						null, null);
			}
		} else {
			resolver.insert(BlockPileContentProvider.CONTENT_URI, values);
		}
		c.close();

		// The name and score extras are taken off this intent once the score is stored.
		intent.removeExtra("name");
		intent.removeExtra("score");
	}

	public void addEntry(String name, int score) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("name", name);
		item.put("score", Integer.toString(score));
		scoreList.add(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.block_score);

		Point usableSz = ScreenMetrics.getUsableSize(this, false);

		// The panel takes 90% of the usable size, centred, and m2 takes any odd pixel. A width of
		// 1081 gives w 972, m1 54 and m2 55.
		int w = (int) (0.9 * usableSz.x);
		int h = (int) (0.9 * usableSz.y);
		// compute margins
		int m1 = (usableSz.x - w) / 2;
		int m2 = usableSz.x - w - m1;

		int m3 = (usableSz.y - h) / 2;

		boardWidth = w;

		// The title row is one fifteenth of the panel height, and cells are the smaller of that
		// and a tenth of the width. A 972x1728 panel gives th 115, cellSize 97 and rowCount
		// 1613/97 = 16.
		int th = h / 15;
		cellSize = Math.min(boardWidth/10, th);
		rowCount = ( h - th ) / cellSize;
		int spacing = getResources().getDimensionPixelSize(R.dimen.scoreGrid_spacing);
		// drop the rows taken up by the spacing between rows, rounded up
		rowCount -= Math.ceil( (rowCount-1) * spacing / (double) cellSize );

		LinearLayout lview = (LinearLayout) findViewById(R.id.score_view);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				w, h);
		// Only left, top and right margins are set, since the panel is pinned to the parent's
		// top-left corner.
		lp1.setMargins(m1, m3, m2, 0);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lview.setLayoutParams(lp1);

		TextView titleView = (TextView) findViewById(R.id.score_title);
		titleView.setText(R.string.top10_title);
		float size = ScreenMetrics.scaleMinDiagonal(boardWidth,
				th, 1.5);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		scoreList = new ArrayList<Map<String, String>>();
		GridView grid = (GridView) findViewById(R.id.score_grid);
		LinearLayout.LayoutParams gridLp = new LinearLayout.LayoutParams(boardWidth, h - th);
		grid.setLayoutParams(gridLp);
		ScoreAdapter adapter = new ScoreAdapter(this);
		grid.setAdapter(adapter);
		
		// Only a launch that carries a player name stores a score; opening from the menu passes
		// none, so nothing is saved.
		if ( getIntent().getStringExtra("name") != null )
		{
			saveScore();
			SharedPreferences gameSave = getSharedPreferences("gamesave", MODE_PRIVATE);
			// The flag tells onDestroy that this visit added a score; commit writes it at once.
			gameSave.edit().putBoolean("NewScore", true ).commit();
		}
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        SharedPreferences gameSave = getSharedPreferences("gamesave", MODE_PRIVATE);
        // An ad is shown only when it is ready, and the flag is removed either way, so later
        // closes show nothing until the next new score.
        if ( gameSave.getBoolean("NewScore", false ) ){
            if (AdBuddiz.isReadyToShowAd(this)) {
                AdBuddiz.showAd(this);
            }
            gameSave.edit().remove("NewScore").commit();
        }
    }
	@Override
	protected void onPause() {

		super.onPause();

		SoundManager.getInstance().pauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing before reloading keeps a return to this screen from listing each score twice.
		scoreList.clear();

		// retrieve data from content provider
		ContentResolver resolver = getContentResolver();
		String[] projection = new String[] { "id",
				"name", "score" };
		Cursor c = resolver.query(BlockPileContentProvider.CONTENT_URI, projection, null, null, null);
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			int score = c.getInt(c.getColumnIndex("score"));
			Logger.log("(id, name, score): (%d, %s, %d)", id, name, score);
			addEntry(name, score);
		}
		c.close();
		
		// Preferences are reloaded so settings changed on the options screen apply before the
		// music starts.
		SharedPreferences prefer = getSharedPreferences("gamesave",	Context.MODE_PRIVATE);
		SoundManager.getInstance().loadPreferences(prefer);
		SoundManager.getInstance().playScoreMusic();
	}

}
