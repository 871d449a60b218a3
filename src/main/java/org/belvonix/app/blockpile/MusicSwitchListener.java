/*
 * Applies the music switch to the shared SoundManager: it sets the music flag, moves the options
 * screen's music seek bar to the stored volume or to zero, and starts or pauses the theme music.
 */
package org.belvonix.app.blockpile;

import android.widget.CompoundButton;

import org.belvonix.app.blockpile.sound.SoundManager;

class MusicSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final OptionActivity activity;

	MusicSwitchListener(OptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SoundManager sm = SoundManager.getInstance();
		sm.musicOn = isChecked;
		if (isChecked) {
			// Make sure the music can be heard
			if (sm.musicVolume == 0f)
				sm.musicVolume = 0.5f;
			// A seek bar max of 100 and a volume of 0.5 give progress 50.
			activity.musicSeek
					.setProgress((int) (activity.musicSeek.getMax() * sm.musicVolume));
			sm.playThemeMusic();
		} else {
			activity.musicSeek.setProgress(0);
			sm.pauseMusic();
		}
	}
}
