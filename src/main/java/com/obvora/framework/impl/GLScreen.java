package com.obvora.framework.impl;

import com.obvora.framework.Game;
import com.obvora.framework.Screen;

/**
 * A screen drawn with OpenGL ES 1.x. It is created on the GL thread, so its constructor may
 * use the GL.
 */
public abstract class GLScreen extends Screen {
	protected final FrameworkActivity glGame;
	protected final GLGraphics glGraphics;

	public GLScreen(Game game) {
		glGame = (FrameworkActivity) game;
		glGraphics = glGame.getGLGraphics();
	}
}
