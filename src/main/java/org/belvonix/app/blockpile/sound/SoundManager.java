/*
 * Holds one app-wide pair of MediaPlayer instances, one looping for music and one for short clips,
 * plus the on flags and volumes that the options listeners edit directly. init must run before
 * getInstance returns anything but null. Each play method skips playback while its channel is off
 * or at zero volume. Otherwise it loads a raw resource only when it differs from the last one
 * loaded, and rewinds it when it is the same. Load and save use the same SharedPreferences keys.
 */
package org.belvonix.app.blockpile.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import org.belvonix.app.blockpile.R;

public class SoundManager {
	/**
	 * Set only by init; each call replaces it with a fresh manager at default settings.
	 */
	private static SoundManager instance;
	private MediaPlayer musicPlayer;
	private MediaPlayer soundPlayer;
	private Context context;
	/**
	 * Resource last loaded into musicPlayer; 0 means none, so the next play must load one.
	 */
	private int currentMusicResId;
	private int currentSoundResId;
	public boolean musicOn;
	public float musicVolume;
	public boolean soundOn;
	public float soundVolume;

	public SoundManager(Context context) {
		super();
		this.context = context;
		this.musicOn = true;
		this.soundOn = true;
		this.musicVolume = 0.5f;
		this.soundVolume = 0.5f;
	}

	public static SoundManager getInstance() {
		return instance;
	}

	public static SoundManager init(Context context) {
		instance = new SoundManager(context);
		return instance;
	}

	/**
	 * Pauses any playback first, then either loads the new resource or seeks to the start of the
	 * loaded one, so replaying the current track restarts it. Volume is applied on every call, so
	 * changes from the options screen take effect.
	 */
	private void playMusic(int soundId) {
		if (!musicOn || this.musicVolume == 0f) // music is disabled
			return;
		if (musicPlayer == null)
			createMusicPlayer();
		if (musicPlayer.isPlaying()) {
			musicPlayer.pause();
		}
		if (currentMusicResId != soundId) {
			currentMusicResId = soundId;
			loadResource(musicPlayer, soundId);
			// Looping is set again after the reset that loadResource performs.
			musicPlayer.setLooping(true);
		} else {
			musicPlayer.seekTo(0);
		}
		musicPlayer.setVolume(musicVolume, musicVolume);
		musicPlayer.start();
	}

	/**
	 * Builds an android.resource URI from the package name and the resource id, then resets the
	 * player and prepares it synchronously. Exceptions are printed and not rethrown.
	 */
	private void loadResource(MediaPlayer player, int soundId) {
		Uri myUri = Uri.parse(String.format("android.resource://%s/%d", this.context
				.getApplicationContext().getPackageName(), soundId));
		try {
			player.reset();
			player.setDataSource(this.context, myUri);
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All clips share one player, so a new clip cuts off the one playing, and the same clip played
	 * again restarts from its beginning.
	 */
	private void playSound(int soundId) {
		if (!soundOn || this.soundVolume == 0f) // sound is disabled
			return;
		if (soundPlayer == null)
			createSoundPlayer();
		if (soundPlayer.isPlaying()) {
			soundPlayer.pause();
		}
		if (currentSoundResId != soundId) {
			currentSoundResId = soundId;
			loadResource(soundPlayer, soundId);
		} else {
			soundPlayer.seekTo(0);
		}
		soundPlayer.setVolume(soundVolume, soundVolume);
		soundPlayer.start();
	}

	private void createMusicPlayer() {
		musicPlayer = new MediaPlayer();
		musicPlayer.setLooping(true);
	}

	private void createSoundPlayer() {
		soundPlayer = new MediaPlayer();
		soundPlayer.setLooping(false);
	}

	/**
	 * Missing keys fall back to the same defaults the constructor uses.
	 */
	public void loadPreferences(SharedPreferences preferences) {// Load
																// settings
																// from
																// the
																// APP's
																// SharedPreferences
		this.musicOn = preferences.getBoolean("MusicSwitch", true);
		this.musicVolume = preferences.getFloat("MusicVol", 0.5f);
		this.soundOn = preferences.getBoolean("SoundSwitch", true);
		this.soundVolume = preferences.getFloat("SoundVol", 0.5f);
	}

	public void playThemeMusic() {
		playMusic(R.raw.theme);
	}

	public void savePreferences(SharedPreferences preferences) {// Save
																// settings
																// into the
																// APP's
																// SharedPreferences
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean("MusicSwitch", this.musicOn);
		ed.putFloat("MusicVol", this.musicVolume);
		ed.putBoolean("SoundSwitch", this.soundOn);
		ed.putFloat("SoundVol", this.soundVolume);
		// commit writes synchronously before returning.
		ed.commit();
	}

	public void playScoreMusic() {
		playMusic(R.raw.score);
	}

	public void pauseMusic() {
		if (musicPlayer != null) {
			if (musicPlayer.isPlaying()) {
				musicPlayer.pause();
			}
		}
	}

	public void playLandSound() {
		playSound(R.raw.land);
	}

	public void playClearLineSound() {
		playSound(R.raw.clearline);
	}

	public void playRotateSound() {
		playSound(R.raw.rotate);
	}

	/**
	 * Music is paused first so the game-over clip plays alone.
	 */
	public void playGameOverSound() {
		pauseMusic();
		playSound(R.raw.gameover);
	}

	public void pauseSound() {
		if (soundPlayer != null && soundPlayer.isPlaying()) {
			soundPlayer.pause();
		}
	}

	public void pauseAll() {
		pauseMusic();
		pauseSound();
	}

	/**
	 * Stops both players but keeps them for reuse.
	 */
	public void stopAll() {
		if (musicPlayer != null) {
			musicPlayer.stop();
		}
		if (soundPlayer != null) {
			soundPlayer.stop();
		}
		// A stopped player must be loaded again before it plays.
		currentMusicResId = 0;
		currentSoundResId = 0;
	}
}
