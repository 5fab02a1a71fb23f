package com.obvora.framework;

/**
 * One screen of a game. The framework calls update and present once a frame with the frame time
 * in seconds, resume when the GL surface is (re)created, and pause and dispose when the activity
 * pauses or finishes.
 */
public abstract class Screen {
	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
}
