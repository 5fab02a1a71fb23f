package com.obvora.drreversi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.obvora.drreversi.tool.ScreenPad;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app on the device host. The process keeps the app's and the
 * stand-ins' static state between tests, so each test starts from a fresh process state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    DeviceHost host;
    GameScreen game;

    @Before
    public void freshProcess() throws Exception {
        GameActivity.mSaveGame = new SaveData();
        GameActivity.mAlreadyLoadedState = false;
        GameActivity.bSignedIn = false;
        GameActivity.bConnecting = false;
        GameActivity.bPauseOrStop = false;
        GameActivity.myName = "Player";
        GameActivity.myID = "id";
        GameActivity.adlistener = null;
        GameActivity.iWatchGameEnableRating = 14000;
        Assets.gpMyRank = null;
        Assets.music = null;
        FirebaseDatabase.getInstance().getReference("/").removeValue();
        Field documents = FirebaseFirestore.class.getDeclaredField("documents");
        documents.setAccessible(true);
        ((Map<?, ?>) documents.get(null)).clear();
        Method reset = PlayGames.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        FirebaseAnalytics.events.clear();
        InterstitialAd.shownCount = 0;
    }

    @After
    public void closeApp() {
        if (host != null && !host.activity.isDestroyed())
            host.controller.pause().stop().destroy();
    }

    /** GameActivity's preferences: Activity.getPreferences keys the file by the local class name. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GameActivity", Context.MODE_PRIVATE);
    }

    /** Leaves this save in the preferences, as an earlier launch would have. */
    static void arrange(SaveData s) {
        prefs().edit().putString("game", s.toString()).commit();
    }

    /** The save in the preferences. */
    static SaveData stored() {
        return new SaveData(prefs(), "game");
    }

    /** Launches the app and runs it to the profile tab. */
    DeviceHost start() {
        host = new DeviceHost().start();
        game = host.activity.mygame;
        return host;
    }

    /** Runs frames until a game is on, at most the given seconds. */
    void untilPlaying(float seconds) {
        for (float t = 0; t < seconds && game.g_iGameMode != GameScreen.GAMEMODE_ONLINE; t += 0.1f) host.waitSeconds(0.1f);
    }

    /** Taps Online and runs until a game is on. */
    void playOnline() throws Exception {
        tap("g_spOnlineIdx");
        untilPlaying(40);
    }

    /** Resigns from the menu. */
    void resign() throws Exception {
        host.menu();
        tap("g_spButtonLeftIdx");
    }

    /** The pad whose index GameScreen keeps in the named field, e.g. "g_spOfflineIdx". */
    ScreenPad pad(String indexField) throws Exception {
        Field index = GameScreen.class.getDeclaredField(indexField);
        index.setAccessible(true);
        Field pads = GameScreen.class.getDeclaredField("g_pad");
        pads.setAccessible(true);
        return ((com.obvora.drreversi.tool.ScreenPadManager) pads.get(game)).m_ScreenPad[index.getInt(game)];
    }

    /** Taps the screen at the centre of that pad, as a finger would. */
    void tap(String indexField) throws Exception {
        ScreenPad p = pad(indexField);
        tapAt(p.x, p.y);
    }

    /** Taps the screen at a point in the game's 800-unit-high coordinates. */
    void tapAt(float x, float y) {
        float scale = host.height / 800f;
        host.tap(x * scale + host.width / 2f, (y + 400f) * scale);
    }

    /** Taps the centre of board square (x, y). */
    void tapSquare(int x, int y) throws Exception {
        Field ratio = GameScreen.class.getDeclaredField("g_fBoardRatio");
        ratio.setAccessible(true);
        float r = ratio.getFloat(game) * 80f;
        tapAt((x - 3.5f) * r, (y - 3.5f) * r);
    }
}
