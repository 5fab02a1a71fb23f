// Stand-in for Firebase's FirebaseApp: initializeApp(context) initialises the one app of this
// process (it keeps the application context) and returns it; later calls return the same app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp app;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (app == null) {
            Context application = context.getApplicationContext();
            app = new FirebaseApp(application != null ? application : context);
        }
        return app;
    }
}
