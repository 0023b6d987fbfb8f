/*
 * Retrofit interface for two GET calls resolved against RetrofitU.baseUrl(). Each argument becomes
 * a query parameter, so getMyShareCode("1001") requests user/shareCode?userId=1001. A RegionIdEnt
 * answer has the shape that Utils.saveRegion stores.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.model.RegionIdEnt;
import com.example.administrator.sdsweather.model.ShareCodeModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeNet {
    @GET("user/shareCode")
    Observable<ShareCodeModel> getMyShareCode(@Query("userId") String userId);

    @GET("region/info")
    Observable<RegionIdEnt> getRegionInfoId(@Query("regionId") String regionId);
}
