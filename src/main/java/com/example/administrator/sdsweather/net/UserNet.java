/*
 * Retrofit interface that fetches the server's latest version as VerEntity, whose Version is what
 * UpdateManager.checkUpdate compares.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.userinfo.activity.version.VerEntity;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface UserNet {
    @GET("version")
    Observable<VerEntity> getVersion();
}
