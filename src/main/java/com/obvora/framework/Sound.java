package com.obvora.framework;

/**
 * A short sound effect loaded in full.
 */
public interface Sound {
	/**
	 * Plays the sound once; volume 0 to 1.
	 */
	void play(float volume);
}
