/*
 * Lists the featured categories held by the application object and turns a tap into a category
 * search. onCreate builds a vertical list with AdapterFeaturedCategory and fills it from
 * ThisApplication. A tap starts ActivitySearch with a SearchFilter made from the tapped Category,
 * and the hint is the hint_category text followed by the category name.
 */
package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.adapter.AdapterFeaturedCategory;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.Category;
import com.app.walper.model.SearchFilter;
import com.app.walper.utils.Tools;

public class ActivityCategory extends AppCompatActivity {

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityCategory.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Tools.setToolbar(this, getString(R.string.screen_title_category));
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        AdapterFeaturedCategory adapter = new AdapterFeaturedCategory(this);
        recycler_view.setAdapter(adapter);
        // Filled once in onCreate; unlike the download and favourite screens, there is no reload
        // in onResume.
        adapter.setItems(ThisApplication.getInstance().getFeaturedCategory());
        adapter.setOnItemClickListener(new AdapterFeaturedCategory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Category obj, int position) {
                ActivitySearch.navigate(ActivityCategory.this, new SearchFilter(obj), getString(R.string.hint_category) + obj.name);
            }
        });
    }

}
