/*
 * Options screen for music and sound. Two toggles and two seek bars are wired to listeners.
 * onResume loads the settings from "gamesave" into SoundManager and copies them to the controls.
 * onPause pauses all sound and writes the settings back.
 */
package org.belvonix.app.blockpile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.belvonix.app.blockpile.sound.SoundManager;

public class OptionActivity extends Activity {
	ToggleButton musicToggle;// btn_music
	ToggleButton soundToggle;
	SeekBar musicSeek;
	SeekBar soundSeek;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_option);

		musicToggle = (ToggleButton) findViewById(R.id.btn_music);
		soundToggle = (ToggleButton) findViewById(R.id.btn_sound);

		musicSeek = (SeekBar) findViewById(R.id.seek_music);
		soundSeek = (SeekBar) findViewById(R.id.seek_sound);
		
		///register listeners
		musicToggle.setOnCheckedChangeListener(new MusicSwitchListener(this));
		// Each bar gets its own VolumeSeekBarListener instance built on this activity.
		musicSeek.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		soundToggle.setOnCheckedChangeListener(new SoundSwitchListener(this));
		soundSeek.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Sound is paused and settings saved on every pause, so changes are stored before the
		// screen is left or killed.
		SoundManager.getInstance().pauseAll();

		SharedPreferences prefer = getSharedPreferences("gamesave",	Context.MODE_PRIVATE);
		SoundManager.getInstance().savePreferences(prefer);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefer = getSharedPreferences("gamesave",	Context.MODE_PRIVATE);
		SoundManager soundMgr = SoundManager.getInstance();
		soundMgr.loadPreferences(prefer);

		musicToggle.setChecked(soundMgr.musicOn);
		// The stored volume is scaled by the bar's maximum: 0.5 on a bar with max 100 gives
		// progress 50. When music is off, the bar shows 0.
		if ( soundMgr.musicOn )
			musicSeek.setProgress((int) (soundMgr.musicVolume * musicSeek.getMax()));
		else
			musicSeek.setProgress(0);
		
		soundToggle.setChecked(soundMgr.soundOn);
		// Same mapping for effects: the volume times the bar maximum when sound is on, else 0.
		if ( soundMgr.soundOn )
			soundSeek.setProgress((int) (soundMgr.soundVolume * soundSeek.getMax()));
		else
			soundSeek.setProgress(0);
	}

}
