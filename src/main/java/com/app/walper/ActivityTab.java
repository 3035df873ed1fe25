/*
 * Shows one server list of wallpapers chosen by a Type constant passed as an extra. The toolbar
 * title comes from a string array at the constant's ordinal. The grid loads getWallpapers with the
 * constant's name as the type, and adds the application's seed only for SHUFFLE.
 */
package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.walper.connection.RestAdapter;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.type.Type;
import com.app.walper.utils.Tools;
import com.app.walper.utils.WallpaperGrid;

public class ActivityTab extends AppCompatActivity {

    private static final String EXTRA_TYPE = "key.EXTRA_TYPE";

    public static void navigate(Activity activity, Type type) {
        Intent intent = new Intent(activity, ActivityTab.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Expects a Type from navigate; a missing extra gives null, and the ordinal call below
        // then fails.
        Type type = (Type) getIntent().getSerializableExtra(EXTRA_TYPE);
        // screen_tab_titles is in the order of the Type constants.
        Tools.setToolbar(this, getResources().getStringArray(R.array.screen_tab_titles)[type.ordinal()]);

        // The same seed keeps the shuffle order until refreshSeed.
        Integer seed = type == Type.SHUFFLE ? ThisApplication.getInstance().getSeed() : null;
        // For types other than SHUFFLE the seed is null, so it is dropped from the request.
        new WallpaperGrid(this).load(RestAdapter.createAPI().getWallpapers(type.name(), seed, null, null, null));
    }

}
