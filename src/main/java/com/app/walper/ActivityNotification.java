/*
 * Lists the notifications saved in the local database and opens one in ActivityDialogNotification
 * when tapped. The list is reloaded on every resume, and the dialog stores a notification as read,
 * so an opened notification loses its unread marker on return. The message text shows only when
 * there is nothing to list.
 */
package com.app.walper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.adapter.AdapterBase;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.table.NotificationEntity;
import com.app.walper.utils.Tools;

import java.util.List;

public class ActivityNotification extends AppCompatActivity {

    /**
     * Created in onCreate and refilled in onResume, which relies on onCreate having run first.
     */
    private AdapterNotification adapter;
    private TextView message;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityNotification.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Tools.setToolbar(this, getString(R.string.screen_title_notification));
        message = findViewById(R.id.message);
        message.setText(R.string.screen_no_notification);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterNotification(this);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterBase.OnItemClickListener<NotificationEntity>() {
            @Override
            public void onItemClick(View view, NotificationEntity obj, int pos) {
                startActivity(ActivityDialogNotification.navigateBase(ActivityNotification.this, obj, false));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is used without a null check, so the DAO must return a list, empty when
        // nothing is stored.
        List<NotificationEntity> items = AppDatabase.getDb(this).getDAO().getAllNotification();
        adapter.setItems(items);
        message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Static nested, so it holds no reference to the activity; the Context it needs comes through
     * the constructor.
     */
    public static class AdapterNotification extends AdapterBase<NotificationEntity> {

        AdapterNotification(Context ctx) {
            super(ctx, R.layout.item_notification);
        }

        @Override
        protected void bind(View v, NotificationEntity obj) {
            ((TextView) v.findViewById(R.id.title)).setText(obj.title);
            ((TextView) v.findViewById(R.id.content)).setText(obj.content);
            v.findViewById(R.id.unread).setVisibility(obj.read ? View.GONE : View.VISIBLE);
        }
    }

}
