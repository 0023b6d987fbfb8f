/*
 * Builds a new Retrofit client on every call to create. Gson turns JSON bodies into the model
 * classes, and the RxJava2 adapter lets the interfaces return Observable.
 */
package com.example.administrator.sdsweather.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitU {
    /** 服务器地址：系统属性 sdsweather.server，默认为正式服务器 */
    public static String baseUrl() {
        // Read on each call, so a property set before create takes effect, as Harness relies on.
        // Retrofit needs the value to end in a slash for relative paths to resolve.
        return System.getProperty("sdsweather.server", "http://203.0.113.10:15004/");
    }

    public static Retrofit create() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
