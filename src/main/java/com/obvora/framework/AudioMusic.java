package com.obvora.framework;

/**
 * A streamed piece of music. After dispose the other calls do nothing.
 */
public interface AudioMusic {
	void play();

	void pause();

	void dispose();

	void setLooping(boolean looping);

	/**
	 * Volume 0 to 1 for both channels.
	 */
	void setVolume(float volume);
}
