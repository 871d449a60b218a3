/*
 * Maps the options screen's two volume seek bars onto the shared SoundManager. A user drag sets
 * the matching volume to progress over max, turns that channel off at zero and on otherwise,
 * starts or pauses its audio, and copies the on flag into the matching switch.
 */
package org.belvonix.app.blockpile;

import android.widget.SeekBar;

import org.belvonix.app.blockpile.sound.SoundManager;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final OptionActivity activity;

	VolumeSeekBarListener(OptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress set from code, such as by the switch listeners, arrives with fromUser false and
		// is ignored here.
		if (fromUser) {
			SoundManager sm = SoundManager.getInstance();
			switch (seekBar.getId()) {
			case R.id.seek_music:// Control the music player
				if (progress > 0) {
					sm.musicOn = true;
					// Progress 30 of max 100 gives a volume of 0.3.
					sm.musicVolume = (float) progress / seekBar.getMax();
					sm.playThemeMusic();
				} else {
					sm.musicOn = false;
					sm.musicVolume = 0f;
					sm.pauseMusic();
				}
				activity.musicToggle.setChecked(sm.musicOn);// Update the
															// switch view
				break;
			case R.id.seek_sound:// Control the clip sound player
				if (progress > 0) {
					sm.soundOn = true;
					sm.soundVolume = (float) progress / seekBar.getMax();
					sm.playClearLineSound();
				} else {
					sm.soundOn = false;
					sm.soundVolume = 0f;
					sm.pauseSound();
				}
				activity.soundToggle.setChecked(sm.soundOn);// Update the switch
															// view
				break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
