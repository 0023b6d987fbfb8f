/*
 * A started, never-bound service whose only job is to turn on Umeng push each time it is started.
 */
package com.example.administrator.sdsweather.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.umeng.message.PushAgent;

/**
 * 开启消息推送
 */
public class NotificationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAgent.getInstance(this).enable();
        // START_STICKY has the system restart the service after killing it, which calls
        // onStartCommand again and enables push again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
