package com.obvora.framework.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the GL handed to the renderer and the size of the GL view.
 */
public class GLGraphics {
	private final GLSurfaceView glView;
	private GL10 gl;
	private int context;

	GLGraphics(GLSurfaceView glView) {
		this.glView = glView;
	}

	public GL10 getGL() {
		return gl;
	}

	void setGL(GL10 gl) {
		this.gl = gl;
	}

	/**
	 * A new GL context: textures made in an earlier one are gone.
	 */
	void newContext(GL10 gl) {
		this.gl = gl;
		context++;
	}

	/**
	 * Counts the GL contexts so far; a texture uploaded under a smaller number has to be
	 * uploaded again.
	 */
	public int getContext() {
		return context;
	}

	/**
	 * Width of the GL view in pixels.
	 */
	public int getWidth() {
		return glView.getWidth();
	}

	/**
	 * Height of the GL view in pixels.
	 */
	public int getHeight() {
		return glView.getHeight();
	}
}
