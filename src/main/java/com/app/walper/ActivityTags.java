/*
 * Shows the application's featured tags as borderless buttons in a FlexboxLayout, which wraps them
 * onto new lines as needed. A tap on a button starts a search for that one tag. Each button is
 * styled by Tools.stylingTagButton before it is added.
 */
package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.app.walper.data.ThisApplication;
import com.app.walper.model.SearchFilter;
import com.app.walper.model.Tag;
import com.app.walper.utils.Tools;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Arrays;
import java.util.HashSet;

public class ActivityTags extends AppCompatActivity {

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityTags.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        Tools.setToolbar(this, getString(R.string.screen_title_tags));
        FlexboxLayout tags_flex_box = findViewById(R.id.tags_flex_box);
        for (Tag tag : ThisApplication.getInstance().getFeaturedTags()) {
            Button button = new Button(new ContextThemeWrapper(this, R.style.Widget_AppCompat_Button_Borderless), null, R.style.Widget_AppCompat_Button_Borderless);
            Tools.stylingTagButton(this, button, tag);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Tag is read from the button's view tag, not from the loop variable; that
                    // view tag must hold a Tag or the cast throws.
                    Tag tag = (Tag) v.getTag();
                    // The filter holds a one-element set. A tap on tag "nature" searches only that
                    // tag, with the hint_tag text followed by "nature".
                    ActivitySearch.navigate(ActivityTags.this, new SearchFilter(new HashSet<>(Arrays.asList(tag))), getString(R.string.hint_tag) + tag.name);
                }
            });
            tags_flex_box.addView(button);
        }
    }

}
