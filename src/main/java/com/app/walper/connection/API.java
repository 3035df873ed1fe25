/*
 * Retrofit description of the server's endpoints under services/, resolved against the base URL
 * that RestAdapter sets. GET calls send their arguments as query parameters. The two POST calls
 * send a Rating or a DeviceInfo as the JSON body through the Gson converter. Each method returns a
 * Call that the caller runs or cancels.
 */
package com.app.walper.connection;

import com.app.walper.connection.response.ResponseDevice;
import com.app.walper.connection.response.ResponseHome;
import com.app.walper.connection.response.ResponseInfo;
import com.app.walper.connection.response.ResponseRating;
import com.app.walper.connection.response.ResponseWallpaper;
import com.app.walper.connection.response.ResponseWallpaperDetails;
import com.app.walper.model.DeviceInfo;
import com.app.walper.model.Rating;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

// Null query values are left out of the URL by Retrofit.
public interface API {

    @GET("services/info")
    Call<ResponseInfo> getInfo(@Query("version") int version);

    @GET("services/home")
    Call<ResponseHome> getHome();

    /**
     * ActivityTab fills type and seed, while ActivitySearch fills q, category_id and tag_ids; the
     * other arguments stay null.
     */
    @GET("services/wallpapers")
    Call<ResponseWallpaper> getWallpapers(@Query("type") String type, @Query("seed") Integer seed, @Query("q") String q,
            @Query("category_id") Long category_id, @Query("tag_ids") String tag_ids);

    @GET("services/wallpaper_details")
    Call<ResponseWallpaperDetails> getWallpaperDetails(@Query("id") long id, @Query("serial") String serial, @Query("eligible") int eligible);

    @POST("services/rating")
    Call<ResponseRating> submitRating(@Body Rating rating);

    @POST("services/device")
    Call<ResponseDevice> registerDevice(@Body DeviceInfo deviceInfo);

}
