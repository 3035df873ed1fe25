/*
 * Room database over the wallpaper and notification tables, handed out as one shared instance
 * through getDb. Queries may run on the main thread, and a change of schema version drops the
 * tables instead of migrating them.
 */
package com.app.walper.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.app.walper.room.table.NotificationEntity;
import com.app.walper.room.table.WallpaperEntity;

@Database(entities = {WallpaperEntity.class, NotificationEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract DAO getDAO();

    private static AppDatabase INSTANCE;
    private static Context appContext;

    // Rebuilt when the application object changes, as between tests.
    public static synchronized AppDatabase getDb(Context context) {
        // Taking the application context keeps the static fields from holding on to an activity.
        Context app = context.getApplicationContext();
        if (INSTANCE == null || appContext != app) {
            INSTANCE = Room.databaseBuilder(app, AppDatabase.class, "walper.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
            appContext = app;
        }
        return INSTANCE;
    }

}
