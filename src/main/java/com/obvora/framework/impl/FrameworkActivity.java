package com.obvora.framework.impl;

import android.app.Activity;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvora.framework.Game;
import com.obvora.framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A full-screen activity showing one GLSurfaceView, whose renderer it is. The start screen is
 * made on the GL thread when the surface is first created and is resumed on every surface
 * creation; each frame it gets update and present with the time since the last frame.
 */
public abstract class FrameworkActivity extends Activity implements Game, GLSurfaceView.Renderer {
	public GLSurfaceView glView;
	/** Holds glView; other views (the ad banner) are added on top of it. */
	public FrameLayout frameLayout;

	private GLGraphics glGraphics;
	private Audio audio;
	private Screen screen;
	private long lastFrameTime;
	/** Keeps the UI thread's pause off a frame that is being drawn. */
	private final Object lock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		frameLayout = new FrameLayout(this);
		frameLayout.addView(glView);
		setContentView(frameLayout);

		glGraphics = new GLGraphics(glView);
		audio = new Audio(getAssets());
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public GLGraphics getGLGraphics() {
		return glGraphics;
	}

	public Audio getAudio() {
		return audio;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glGraphics.newContext(gl);
		synchronized (lock) {
			if (screen == null) screen = getStartScreen();
			screen.resume();
		}
		lastFrameTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glGraphics.setGL(gl);
	}

	/**
	 * The frame time comes from SystemClock.uptimeMillis, in seconds.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		float deltaTime = (now - lastFrameTime) / 1000f;
		lastFrameTime = now;
		synchronized (lock) {
			screen.update(deltaTime);
			screen.present(deltaTime);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	/**
	 * The screen is paused, and disposed when the activity finishes; the GL view stops drawing.
	 */
	@Override
	protected void onPause() {
		synchronized (lock) {
			if (screen != null) {
				screen.pause();
				if (isFinishing()) screen.dispose();
			}
		}
		glView.onPause();
		super.onPause();
	}
}
