// Stand-in for RxPermissions (not served by any registry): asks the platform for the permissions
// not yet granted and emits true when all are granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
            }
            if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), 1);
            // Emits false at once after asking; RxPermissions waits for the user's answer before
            // emitting.
            return missing.isEmpty();
        });
    }
}
