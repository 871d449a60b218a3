/*
 * Applies the sound switch to the shared SoundManager: it sets the sound flag, moves the options
 * screen's sound seek bar to the stored volume or to zero, and plays the line-clear clip as a
 * sample or pauses the clip player.
 */
package org.belvonix.app.blockpile;

import android.widget.CompoundButton;

import org.belvonix.app.blockpile.sound.SoundManager;

class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final OptionActivity activity;

	SoundSwitchListener(OptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SoundManager sm = SoundManager.getInstance();
		sm.soundOn = isChecked;
		if (isChecked) {
			// Make sure the sound can be heard
			if (sm.soundVolume == 0f)
				sm.soundVolume = 0.5f;
			// A seek bar max of 100 and a volume of 0.5 give progress 50.
			activity.soundSeek
					.setProgress((int) (activity.soundSeek.getMax() * sm.soundVolume));
			sm.playClearLineSound();
		} else {
			activity.soundSeek.setProgress(0);
			sm.pauseSound();
		}
	}
}
