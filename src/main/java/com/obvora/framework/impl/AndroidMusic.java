package com.obvora.framework.impl;

import android.media.MediaPlayer;

import com.obvora.framework.AudioMusic;

/**
 * Music on a prepared MediaPlayer. The player is released on dispose; the music object may
 * outlive that (it is kept in a static), so later calls are ignored.
 */
class AndroidMusic implements AudioMusic {
	private final MediaPlayer mediaPlayer;
	private boolean disposed;

	AndroidMusic(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void play() {
		if (disposed || mediaPlayer.isPlaying()) return;
		mediaPlayer.start();
	}

	@Override
	public void pause() {
		if (disposed || !mediaPlayer.isPlaying()) return;
		mediaPlayer.pause();
	}

	@Override
	public void dispose() {
		if (disposed) return;
		disposed = true;
		mediaPlayer.release();
	}

	@Override
	public void setLooping(boolean looping) {
		if (disposed) return;
		mediaPlayer.setLooping(looping);
	}

	@Override
	public void setVolume(float volume) {
		if (disposed) return;
		mediaPlayer.setVolume(volume, volume);
	}
}
