/*
 * Retrofit interface for phone login and the type list: userNoteLogin sends the phone as its only
 * query parameter, and getAllType turns every map entry into one query parameter.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.model.CropTypeEnt;
import com.example.administrator.sdsweather.model.LoginEnt;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserInfoNet {
    @GET("user/noteLogin")
    Observable<LoginEnt> userNoteLogin(@Query("phone") String phone);

    @GET("user/allType")
    Observable<CropTypeEnt> getAllType(@QueryMap Map<String, String> map);
}
