/*
 * Start-up screen that fetches the server's info before opening ActivityMain. The request carries
 * the app version code. A reply with status "success" stores its info, content and notification
 * settings in ThisApplication. Any reply or non-cancelled failure still moves on, so the app opens
 * even when the server can't be reached. Leaving early cancels the call in onDestroy.
 */
package com.app.walper;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.walper.connection.RestAdapter;
import com.app.walper.connection.response.ResponseInfo;
import com.app.walper.data.ThisApplication;
import com.app.walper.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends AppCompatActivity {

    private Call<ResponseInfo> callbackCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Tools.setSystemBarColor(this);
        requestInfo();
    }

    private void requestInfo() {
        callbackCall = RestAdapter.createAPI().getInfo(BuildConfig.VERSION_CODE);
        callbackCall.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                ResponseInfo resp = response.body();
                // An HTTP error gives a null body, and any status other than "success" is ignored;
                // in both cases the setters are skipped.
                if (resp != null && "success".equals(resp.status)) {
                    ThisApplication app = ThisApplication.getInstance();
                    app.setInfo(resp.info);
                    app.setConfContent(resp.content);
                    app.setConfNotification(resp.notification);
                }
                startMain();
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                // A call cancelled by leaving the splash opens nothing.
                if (!call.isCanceled()) startMain();
            }
        });
    }

    private void startMain() {
        startActivity(new Intent(this, ActivityMain.class));
        // finish removes the splash from the back stack, so Back from ActivityMain does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callbackCall != null) callbackCall.cancel();
    }

}
