// Stand-in for the PushPole push SDK (com.pushpole.sdk), which no registry serves. The push
// service is not rebuilt: initialize and setNotificationOn do nothing; getId gives this install's
// id, a random UUID made on first use and kept in the app's SharedPreferences.
package com.pushpole.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushPole {

    private static final String PREFS = "pushpole";
    private static final String KEY_ID = "install_id";

    private PushPole() {
    }

    public static void initialize(Context context, boolean showDialog) {
    }

    public static void setNotificationOn(Context context) {
    }

    public static String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
