/*
 * Holds one SharedPreferences file, opened in mode 0 (private), together with a single editor
 * created from it, and hands out one lazily built shared instance through double-checked locking.
 */
package app.cloud.util2;

import android.content.Context;
import android.content.SharedPreferences;

public final class RequestPrefs {
    public static volatile RequestPrefs instance;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences prefs;

    public RequestPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ac_net_rentarex", 0);
        this.prefs = sharedPreferences;
        this.editor = sharedPreferences.edit();
    }

    public static RequestPrefs getInstance(Context context) {
        // The volatile field lets this unlocked check see only a fully built instance; only the
        // first caller's context is ever used.
        if (instance == null) {
            synchronized (RequestPrefs.class) {
                if (instance == null) {
                    instance = new RequestPrefs(context);
                }
            }
        }
        return instance;
    }
}
