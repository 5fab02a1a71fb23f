// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: the "server" is this machine's
// settings. fetchAndActivate() fetches and activates the Java system properties named
// "remoteconfig.<key>" (e.g. -Dremoteconfig.iAppVersion=90); getLong(key) reads an activated value
// as a long, 0 when the key is unknown or not a whole number. Tasks complete on the main looper.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String PREFIX = "remoteconfig.";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /** The activated values, by key. */
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Takes the settings. Every fetch reads the machine's settings afresh, whatever the interval. */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Fetches and activates; the result says whether the activated values changed. */
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = new HashMap<>();
        Properties properties = System.getProperties();
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                fetched.put(name.substring(PREFIX.length()), properties.getProperty(name));
            }
        }
        final boolean changed;
        synchronized (active) {
            changed = !active.equals(fetched);
            active.clear();
            active.putAll(fetched);
        }
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(changed);
            }
        });
        return source.getTask();
    }

    /** The activated value of key as a long; 0 when unknown or not a whole number. */
    public long getLong(String key) {
        String value;
        synchronized (active) {
            value = active.get(key);
        }
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
