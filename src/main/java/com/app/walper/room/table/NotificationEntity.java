/*
 * Room row for a received notification, keyed by id and listed newest first by created_at; obj_id
 * is a nullable Long, so it may be absent.
 */
package com.app.walper.room.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

// type is a NotifType name.
@Entity(tableName = "notification")
public class NotificationEntity implements Serializable {

    @PrimaryKey
    public long id;
    public String title;
    public String content;
    public String type;
    public Long obj_id;
    public String image;
    public String link;
    public long created_at;
    public boolean read;

}
