/*
 * Reads and writes single string values in private SharedPreferences files; many callers use a
 * file named after its one key, such as regionid in regionid.
 */
package com.example.administrator.sdsweather.util;

import android.content.Context;

public class SharedPreferencesUtils {
    /** 取出file中key的值，没有时为null */
    public static String getSharedPreferences(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void SavaSharedPreferences(Context context, String file, String key, String value) {
        // apply writes to disk in the background, while the in-memory value is visible at once to
        // the next read.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
