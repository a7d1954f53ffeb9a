/*
 * Builds a Retrofit service for the courier server and exposes two GET calls that return
 * unexecuted Call objects, so callers choose between enqueue and execute. Both calls pass the base
 * URL itself through @Url and differ only in the op query value and their extra parameters. Gson
 * parses each response into a JsonObject.
 */
package cn.calsaza.hncourierlibrary.nativeui.server;

import cn.calsaza.hncourierlibrary.business.Constant;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Calls of the courier server at Constant.Base_COURIER_URL, told apart by the "op" parameter.
 */
public class HNClientFactory {

    interface CourierService {
        @GET
        Call<JsonObject> getNewOrder(@Url String url, @Query("op") String op, @Query("uid") int userId);

        @GET
        Call<JsonObject> uploadLocation(@Url String url, @Query("op") String op, @Query("uid") int userId,
                                        @Query("lat") double lat, @Query("lng") double lng);
    }

    /**
     * A new service is built per factory instance; Retrofit requires the base URL to end with "/"
     * and throws IllegalArgumentException otherwise.
     */
    private final CourierService service = new Retrofit.Builder().baseUrl(Constant.Base_COURIER_URL)
            .addConverterFactory(GsonConverterFactory.create()).build().create(CourierService.class);

    /** 查询新订单 */
    public Call<JsonObject> getNewOrder(int userId) {
        return service.getNewOrder(Constant.Base_COURIER_URL, "new_order", userId);
    }

    /** 更新骑手坐标 */
    public Call<JsonObject> uploadCourierLocation(int userId, double lat, double lng) {
        return service.uploadLocation(Constant.Base_COURIER_URL, "location", userId, lat, lng);
    }
}
