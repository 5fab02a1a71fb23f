/*
 * Turns asset files into playable audio. Every sound shares the one SoundPool made in the
 * constructor and is played by its id. Each music gets its own MediaPlayer, which is prepared
 * before it is returned and is released by the music's dispose.
 */
package com.obvora.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.obvora.framework.AudioMusic;
import com.obvora.framework.Sound;

import java.io.IOException;

/**
 * Sounds and music from the assets. A file that can't be opened gives null; callers skip a
 * null sound or music.
 */
public class Audio {
	private final AssetManager assets;
	private final SoundPool soundPool;

	Audio(AssetManager assets) {
		this.assets = assets;
		// Up to 20 sound effects can play at once, tagged as game sound effects.
		soundPool = new SoundPool.Builder()
				.setMaxStreams(20)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
	}

	public Sound createSound(String assetFile) {
		try (AssetFileDescriptor afd = assets.openFd(assetFile)) {
			return new AndroidSound(soundPool, soundPool.load(afd, 1));
		} catch (IOException e) {
			return null;
		}
	}

	public AudioMusic createMusic(String assetFile) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try (AssetFileDescriptor afd = assets.openFd(assetFile)) {
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// prepare is synchronous, so the returned music can start playing at once.
			mediaPlayer.prepare();
			return new AndroidMusic(mediaPlayer);
		} catch (IOException e) {
			// The player was made before the try and no AndroidMusic owns it yet, so it is
			// released here.
			mediaPlayer.release();
			return null;
		}
	}
}
