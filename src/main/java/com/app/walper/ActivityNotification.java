package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.room.AppDatabase;
import com.app.walper.room.DAO;
import com.app.walper.room.table.NotificationEntity;
import com.app.walper.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ActivityNotification extends AppCompatActivity {

    private DAO dao;
    private AdapterNotification adapter;
    private TextView message;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityNotification.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        dao = AppDatabase.getDb(this).getDAO();

        Tools.setToolbar(this, getString(R.string.screen_title_notification));

        message = findViewById(R.id.message);
        message.setText(R.string.screen_no_notification);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterNotification();
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<NotificationEntity> items = dao.getAllNotification();
        adapter.setItems(items);
        message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public static class AdapterNotification extends RecyclerView.Adapter<AdapterNotification.ViewHolder> {

        private List<NotificationEntity> items = new ArrayList<>();

        public void setItems(List<NotificationEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, content;
            View unread;

            ViewHolder(View v) {
                super(v);
                title = v.findViewById(R.id.title);
                content = v.findViewById(R.id.content);
                unread = v.findViewById(R.id.unread);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final NotificationEntity obj = items.get(position);
            holder.title.setText(obj.title);
            holder.content.setText(obj.content);
            holder.unread.setVisibility(obj.read ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(ActivityDialogNotification.navigateBase(v.getContext(), obj, false));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
