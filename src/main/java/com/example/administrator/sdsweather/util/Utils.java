/*
 * Small helpers for toasts, for opening location settings and for storing the region id.
 */
package com.example.administrator.sdsweather.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.model.RegionIdEnt;

public class Utils {
    /** 打开系统的定位设置 */
    public static void isopenGPS(Activity activity) {
        // Only opens the settings screen; it neither checks nor changes GPS itself.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        // Uses the context saved in MyApp.onCreate, so it works without an activity, but only once
        // the Application has been created.
        showToast(MyApp.AppContext, text);
    }

    /** 保存服务器返回的地区id，网页地址从"regionid"读取 */
    public static void saveRegion(RegionIdEnt region) {
        // The id lands in file regionid under key regionid; the tests show a stored 7 appearing as
        // regionId=7 in the page URLs.
        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "regionid", "regionid", region.getO().getId());
    }
}
