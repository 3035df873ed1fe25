/*
 * Room data access for saved wallpapers and stored notifications, each keyed by a long id.
 */
package com.app.walper.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.app.walper.room.table.NotificationEntity;
import com.app.walper.room.table.WallpaperEntity;

import java.util.List;

@Dao
public interface DAO {

    /**
     * With REPLACE, saving an existing id overwrites its row, including a fresh saved_date, so
     * that wallpaper moves to the top of getAllWallpaper.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertWallpaper(WallpaperEntity wallpaper);

    @Query("DELETE FROM wallpaper WHERE id = :id")
    void deleteWallpaper(long id);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM wallpaper WHERE id = :id LIMIT 1")
    WallpaperEntity getWallpaper(long id);

    @Query("SELECT * FROM wallpaper ORDER BY saved_date DESC")
    List<WallpaperEntity> getAllWallpaper();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNotification(NotificationEntity notification);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM notification WHERE id = :id LIMIT 1")
    NotificationEntity getNotification(long id);

    /**
     * Counts the rows whose read flag is false; Room stores booleans as 0 and 1.
     */
    @Query("SELECT COUNT(*) FROM notification WHERE read = 0")
    int getNotificationUnreadCount();

    @Query("SELECT * FROM notification ORDER BY created_at DESC")
    List<NotificationEntity> getAllNotification();

}
