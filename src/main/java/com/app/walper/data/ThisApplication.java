/*
 * Holds process-wide app state behind a static instance that onCreate sets, so getInstance returns
 * null until the platform has created the application. onCreate registers a high-importance
 * notification channel on Android 8 and up, using the same string resource that
 * NotificationLoading passes as its channel id, and then initialises NotificationHelper. The
 * fields hold server info and config, a random seed, the wallpaper ids already counted as viewed,
 * and the featured lists. All of it lives in memory only for the life of the process.
 */
package com.app.walper.data;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import com.app.walper.R;
import com.app.walper.model.Category;
import com.app.walper.model.Info;
import com.app.walper.model.Tag;
import com.app.walper.model.Wallpaper;
import com.app.walper.model.conf.ConfContent;
import com.app.walper.model.conf.ConfNotification;
import com.app.walper.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ThisApplication extends Application {

    private static ThisApplication instance;

    // The details screen pages through this list.
    public static List<Wallpaper> itemsWallpaper = new ArrayList<>();

    /**
     * info and confContent start as default objects and their setters ignore null, so their
     * getters never return null.
     */
    private Info info = new Info();
    private ConfContent confContent = new ConfContent();
    /**
     * Unlike info and confContent, this starts null and its setter accepts null, so callers must
     * check it.
     */
    private ConfNotification confNotification;
    /**
     * One random int kept until refreshSeed replaces it, so every getSeed call in between sees the
     * same value.
     */
    private int seed = new Random().nextInt();
    /**
     * Grows by one entry for each distinct id and is never cleared here.
     */
    private Set<Long> viewedIds = new HashSet<>();
    private List<Category> featuredCategory = new ArrayList<>();
    private List<Tag> featuredTags = new ArrayList<>();

    public static ThisApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance is already non-null for the rest of onCreate, including
        // NotificationHelper.init.
        instance = this;
        // Channels exist only from API 26; on older versions the channel id given to notification
        // builders is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.notification_channel_server);
            // The resource string is both the channel id and its visible name; creating a channel
            // whose id already exists does not change its importance.
            NotificationChannel channel = new NotificationChannel(name, name, NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationHelper.init(this);
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        if (info != null) this.info = info;
    }

    public ConfContent getConfContent() {
        return confContent;
    }

    public void setConfContent(ConfContent confContent) {
        if (confContent != null) this.confContent = confContent;
    }

    public ConfNotification getConfNotification() {
        return confNotification;
    }

    public void setConfNotification(ConfNotification confNotification) {
        this.confNotification = confNotification;
    }

    public void refreshSeed() {
        seed = new Random().nextInt();
    }

    public int getSeed() {
        return seed;
    }

    // True only the first time an id is asked in this process, so a view counts once.
    public boolean isEligibleViewed(long id) {
        return viewedIds.add(id);
    }

    public List<Category> getFeaturedCategory() {
        return featuredCategory;
    }

    public void setFeaturedCategory(List<Category> featuredCategory) {
        // Null becomes an empty list so the getter never returns null; a non-null list is stored
        // as given, not copied.
        this.featuredCategory = featuredCategory != null ? featuredCategory : new ArrayList<Category>();
    }

    public List<Tag> getFeaturedTags() {
        return featuredTags;
    }

    public void setFeaturedTags(List<Tag> featuredTags) {
        // Same null rule as the featured categories.
        this.featuredTags = featuredTags != null ? featuredTags : new ArrayList<Tag>();
    }

    // Analytics is not rebuilt: the event goes to the Android log.
    public void saveCustomLogEvent(String event) {
        // Logged at debug level under the tag EVENT.
        Log.d("EVENT", event);
    }

}
