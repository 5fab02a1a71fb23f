/*
 * Stand-in for the device: Android's GL surface, clock and touch screen under Robolectric. It
 * launches GameActivity, calls the renderer (onSurfaceCreated, onSurfaceChanged, onDrawFrame) with
 * a GL10 that draws nothing, advances the clock and the main looper between frames, and turns taps
 * and keys into the events Android would send. The screen size comes from robolectric.properties.
 *
 * Run as the app's start: mvn -q test -Dtest=DeviceHost [-Dsteps=FILE], where FILE holds one step
 * a line: "tap X Y" (screen pixels), "wait SECONDS", "back" or "menu". After each step it prints
 * the game mode, the board as eight rows (X black, O white, . empty) and any toast or started
 * intent.
 */
package com.obvora.drreversi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceHost {
    static final long FRAME_MS = 16;

    public ActivityController<GameActivity> controller;
    public GameActivity activity;
    public GL10 gl;
    public int width, height;
    private int lastTextureId;
    private CharSequence lastToast;

    /** A GL10 that draws nothing; glGenTextures hands out distinct ids. */
    GL10 newGL() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int n = (Integer) args[0];
                        if (args[1] instanceof int[])
                            for (int i = 0; i < n; i++) ((int[]) args[1])[(Integer) args[2] + i] = ++lastTextureId;
                        else
                            for (int i = 0; i < n; i++) ((IntBuffer) args[1]).put(++lastTextureId);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == String.class) return "";
                    return null;
                });
    }

    /** Launches the activity, lays its GL view out on the screen and creates the surface. */
    public DeviceHost launch() {
        // An hour-long track: Robolectric's player doubles its pending events on each loop of a
        // looping track, so the 4 s music loop hung the process after some 90 s of play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        width = activity.glView.getWidth();
        height = activity.glView.getHeight();
        gl = newGL();
        activity.onSurfaceCreated(gl, null);
        activity.onSurfaceChanged(gl, width, height);
        return this;
    }

    /** Launches and runs frames until the profile tab shows. */
    public DeviceHost start() {
        return launch().load();
    }

    /** Runs frames until loading has handed over to the profile tab. */
    public DeviceHost load() {
        for (int i = 0; i < 1000 && activity.mygame.g_iLoadingState < 100; i++) frame();
        return this;
    }

    /** One frame: the clock and the main looper advance, then the renderer draws. */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        activity.onDrawFrame(gl);
    }

    public void waitSeconds(float seconds) {
        for (long t = 0; t < seconds * 1000; t += FRAME_MS) frame();
    }

    /** A finger down and up at screen pixel (x, y), with frames between as on a device. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        waitSeconds(0.3f);
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.glView.dispatchTouchEvent(event);
        event.recycle();
    }

    public void back() {
        activity.onBackPressed();
        waitSeconds(0.3f);
    }

    public void menu() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        waitSeconds(0.3f);
    }

    /** The game mode and the board, X black, O white, rows top to bottom. */
    public String screen() {
        GameScreen game = activity.mygame;
        StringBuilder sb = new StringBuilder("mode " + game.g_iGameMode + "\n");
        if (game.board != null) sb.append(rows(game.board));
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) sb.append("toast: ").append(toast).append('\n');
        lastToast = toast;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            sb.append("intent: ").append(intent.getAction()).append(' ').append(intent.getDataString()).append('\n');
        return sb.toString();
    }

    /** The board as 8 rows, . empty, X black, O white. */
    static String rows(GameBoard b) {
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) sb.append(".XO".charAt(b.tile[x][y].stone));
            sb.append('\n');
        }
        return sb.toString();
    }

    /** Carries out one step of a steps file. */
    public void step(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
            case "wait": waitSeconds(Float.parseFloat(w[1])); break;
            case "back": back(); break;
            case "menu": menu(); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        List<String> lines = steps == null ? Collections.emptyList() : Files.readAllLines(Paths.get(steps));
        launch();
        frame();
        System.out.print(screen());
        load();
        System.out.print(screen());
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            step(line);
            System.out.print("> " + line.trim() + "\n" + screen());
        }
    }
}
