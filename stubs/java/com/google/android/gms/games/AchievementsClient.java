// Stand-in for Play Games' AchievementsClient: unlock(id) records the id in a process-wide set
// (readable back with getUnlocked()); getAchievementsIntent() gives a plain Intent, as nothing here
// shows achievements.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AchievementsClient {
    private static final Set<String> unlocked = new LinkedHashSet<>();

    AchievementsClient() {
    }

    public void unlock(String id) {
        synchronized (unlocked) {
            unlocked.add(id);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    /** The ids unlocked in this process, in unlock order (a copy). */
    public static Set<String> getUnlocked() {
        synchronized (unlocked) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(unlocked));
        }
    }

    static void clear() {
        synchronized (unlocked) {
            unlocked.clear();
        }
    }
}
