/*
 * Main menu. It sizes the title and the seven buttons from the display size, binds each button to
 * its listener and sets up sound and the ad SDK. On each resume it enables Continue only while the
 * "gamesave" preferences hold "BlockGird".
 */
package org.belvonix.app.blockpile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.belvonix.app.blockpile.sound.SoundManager;
import org.belvonix.util.Logger;
import org.belvonix.util.ScreenMetrics;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class MenuActivity extends Activity {

	/**
	 * Initialize Button layouts
	 */

	private void layoutViews() {
		Display disp = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);

		int[] buttonIds = new int[] { R.id.btn_continue, R.id.btn_classsic,
		        R.id.btn_score, R.id.btn_option, R.id.btn_apprate,
		        R.id.btn_moregame, R.id.btn_exit };

		// Sizes come from the shorter screen side and 70% of the height. On a 1080x1920 screen the
		// menu is 756 wide and buttons 648, each row is 1344/8 = 168 and each button 151 high.
		int menuWidth = (int) (Math.min(size.x, size.y) * 0.7);
		int btnWidth = (int) (Math.min(size.x, size.y) * 0.6);
		// Dividing by the button count plus one leaves a row for the title.
		int rowHeight = (int) ((size.y * 0.7) / (buttonIds.length + 1));
		int btnHeight = (int) (rowHeight * 0.9);

		TextView title = (TextView) findViewById(R.id.bs_title);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) title
		        .getLayoutParams();

		lp1.width = menuWidth;
		lp1.height = rowHeight;
		// The title gets half a row above it and a third of a row below it.
		lp1.setMargins(0, rowHeight / 2, 0, rowHeight / 3);
		float tsize = ScreenMetrics.scaleMinDiagonal(lp1.width, lp1.height,
		        0.8);

		// The computed size is in pixels, so it is applied as COMPLEX_UNIT_PX rather than scaled
		// units.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.bs_menus);
		lp1 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		lp1.width = menuWidth;

		for (int bid : buttonIds) {
			Button btn = (Button) findViewById(bid);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn
			        .getLayoutParams();

			lp.width = btnWidth;
			lp.height = btnHeight;
			// A bottom margin of one fifth of the button height spaces the buttons apart.
			lp.setMargins(0, 0, 0, btnHeight / 5);
			tsize = ScreenMetrics.scaleMinDiagonal(lp.width, lp.height, 0.6);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
		}
	}

	private void bindButtons() {
		((Button) findViewById(R.id.btn_continue))
		        .setOnClickListener(new ContinueGameListener(this));

		((Button) findViewById(R.id.btn_classsic))
		        .setOnClickListener(new ClassicStartListener(this));

		((Button) findViewById(R.id.btn_score))
		        .setOnClickListener(new ScoreClickListener(this));

		((Button) findViewById(R.id.btn_option))
		        .setOnClickListener(new OptionClickListener(this));

		((Button) findViewById(R.id.btn_exit))
		        .setOnClickListener(new ExitClickListener(this));
		
		((Button) findViewById(R.id.btn_apprate))
		        .setOnClickListener(new RateClickListener(this));
		
		((Button) findViewById(R.id.btn_moregame))
		        .setOnClickListener(new MoreGamesClickListener(this));
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_menu);
		
		// The sound manager is set up here, ahead of the options and score screens that call
		// SoundManager.getInstance.
		SoundManager.init(this);

		layoutViews();
		bindButtons();
        
        // AdBuddiz init
		AdBuddiz.setPublisherKey( getResources().getString(R.string.lei_adbuddiz_id) ); 
        // Caching runs after the publisher key is set, so ScoreActivity can later show an ad once
        // isReadyToShowAd is true.
        AdBuddiz.cacheAds(this);
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SoundManager.getInstance().stopAll();
    }

	@Override
	protected void onResume() {
		super.onResume();

		Logger.log("Menu - onResume");

		// The check repeats on every resume because a game played in between may have added or
		// removed the saved grid.
		SharedPreferences gameSave = getSharedPreferences("gamesave", MODE_PRIVATE);
		Button btnContinue = (Button) findViewById(R.id.btn_continue);

		if ( gameSave.contains("BlockGird") )
			btnContinue.setEnabled(true);
		else
			btnContinue.setEnabled(false);

	}
}
