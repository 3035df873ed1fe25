/*
 * Builds the API for server calls. One OkHttpClient is created on first use and then shared, with
 * 10-second connect, read and write timeouts. Each createAPI call builds a fresh Retrofit around
 * that client, with the Gson converter and a main-thread callback executor.
 */
package com.app.walper.connection;

import android.os.Handler;
import android.os.Looper;

import com.app.walper.data.Constant;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    private static OkHttpClient client;

    public static API createAPI() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        // Posting to the main looper lets callbacks touch views, as ActivitySplash does when it
        // starts the next screen.
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.WEB_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, also where Retrofit does not detect Android.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(API.class);
    }

}
