/*
 * Helpers shared by the screens: window and toolbar setup, dialogs, opening links and the store
 * listing, sharing a file, loading images and describing the device. The class has no fields; each
 * method acts at once on the views or context it is given.
 */
package com.app.walper.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.app.walper.BuildConfig;
import com.app.walper.R;
import com.app.walper.model.DeviceInfo;
import com.app.walper.model.Tag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.util.Locale;

public class Tools {

    public static void RTLMode(Window window) {
        // Switches only to right-to-left when the default locale reads that way; it never sets a
        // window back to left-to-right.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public static void setSystemBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static void setToolbar(final AppCompatActivity activity, String title) {
        // Expects the activity's layout to contain a Toolbar with id toolbar, since the action bar
        // calls that follow depend on it.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(title);
        // The navigation arrow finishes the activity rather than navigating up to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Also colours the status bar, so screens that call setToolbar need no separate call.
        setSystemBarColor(activity);
    }

    public static void showDialogAbout(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Version " + BuildConfig.VERSION_NAME)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // The view tag holds the Tag.
    public static void stylingTagButton(Context context, Button button, Tag tag) {
        button.setText(tag.name);
        button.setTag(tag);
        button.setAllCaps(false);
        // With a single argument, setTextSize takes sp.
        button.setTextSize(12);
        button.setBackgroundResource(R.drawable.btn_rounded_tag_outline);
        // 35 dp tall with a 6 dp gap to the right and below; these are FlexboxLayout params, so
        // the button must go into a FlexboxLayout.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, 35));
        params.setMargins(0, 0, dpToPx(context, 6), dpToPx(context, 6));
        button.setLayoutParams(params);
    }

    public static void openInAppBrowser(Activity activity, String url, boolean from_notif) {
        // A null or empty URL does nothing.
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
        CustomTabsIntent tabs = new CustomTabsIntent.Builder().build();
        // Callers coming from a notification ask for the tab in a new task.
        if (from_notif) tabs.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            tabs.launchUrl(activity, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            showToastCenter(activity, R.string.no_browser);
        }
    }

    public static void changeMenuIconColor(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon == null) continue;
            // mutate gives this icon its own state, so the colour filter does not spread to other
            // users of the same drawable resource.
            icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void rateAction(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            // Tries the store app's market scheme first and falls back to the web listing for the
            // same package when no app handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static String getDeviceID(Context context) {
        // ANDROID_ID can be null, in which case "unknown" is returned.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "unknown";
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 35 dp at density 2.0 gives 70 px, and at 1.5 gives 52.5,
        // which rounds to 53.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void showToastCenter(Context context, int msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void methodShare(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority must match a FileProvider that the app declares with paths covering this
        // file, or getUriForFile throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.app.walper.fileprovider", file));
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
    }

    public static void displayImageWallpaperDetails(Context context, ImageView img, String url) {
        // Detail images keep their own framing; only thumbnails are centre-cropped.
        displayImage(context, img, url, false);
    }

    public static void displayImageThumb(Context context, ImageView img, String url) {
        displayImage(context, img, url, true);
    }

    // url may also be an absolute file path.
    private static void displayImage(Context context, ImageView img, String url, boolean crop) {
        try {
            // Any error leaves the image view as it was, without even the placeholder.
            RequestBuilder<Drawable> request = Glide.with(context).load(url).placeholder(R.drawable.img_placeholder);
            if (crop) request = request.centerCrop();
            request.into(img);
        } catch (Exception e) {
            // e.g. the activity is already destroyed
        }
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        // Manufacturer and model joined by a space.
        info.device = Build.MANUFACTURER + " " + Build.MODEL;
        info.os_version = Build.VERSION.RELEASE;
        info.app_version = BuildConfig.VERSION_NAME;
        // serial gets ANDROID_ID; the two regid fields stay empty here.
        info.serial = getDeviceID(context);
        return info;
    }

}
