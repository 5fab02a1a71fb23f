package com.obvora.drreversi;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Helpers for the local-play tests: the screen's private state and the text it has drawn. */
public abstract class PlayTest extends AppTest {

    /** A private field of the game screen, e.g. "g_bOnMenu". */
    @SuppressWarnings("unchecked")
    <T> T field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(game);
    }

    /** The strings the screen has drawn with its GLText since its atlas last started over. */
    Set<String> shownText() throws Exception {
        Object glText = field("glText");
        Field lines = glText.getClass().getDeclaredField("lines");
        lines.setAccessible(true);
        Set<String> shown = new HashSet<>();
        for (Object key : ((Map<?, ?>) lines.get(glText)).keySet())
            shown.add(((String) key).substring(((String) key).indexOf(':') + 1));
        return shown;
    }

    /** Taps board squares given as x, y pairs, one after another. */
    void tapSquares(int... xy) throws Exception {
        for (int i = 0; i < xy.length; i += 2) tapSquare(xy[i], xy[i + 1]);
    }

    /** The board as 8 rows, X black, O white, . empty. */
    String board() {
        return DeviceHost.rows(game.board);
    }
}
