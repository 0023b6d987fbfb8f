/*
 * Holds app-wide static state: the application context, set when the Application is created and
 * needed by the context-free helpers in Utils, and the user id that login sets and page URLs use.
 */
package com.example.administrator.sdsweather.appliction;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application {
    public static Context AppContext;
    public static String Userid;//登录用户的id，未知时为null
    public static String defaultUserid = "0";//未登录时网页使用的游客id
    public static String appFlage;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = this;
    }
}
