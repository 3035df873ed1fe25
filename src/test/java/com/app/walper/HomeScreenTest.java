package com.app.walper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.data.ThisApplication;
import com.app.walper.model.SearchFilter;
import com.app.walper.model.Tag;
import com.app.walper.model.type.Type;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.table.NotificationEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends AppRun {

    @Test
    public void shortcutsAndMoreButtonsOpenTheirScreens() {
        ActivityMain main = startApp();
        int[] shortcuts = {R.id.shortcut_featured, R.id.shortcut_popular, R.id.shortcut_rated, R.id.shortcut_recent, R.id.shortcut_shuffle};
        int[] more = {R.id.btn_more_featured, R.id.btn_more_popular, R.id.btn_more_rated, R.id.btn_more_recent, R.id.btn_more_shuffle};
        for (int i = 0; i < Type.values().length; i++) {
            for (int id : new int[]{shortcuts[i], more[i]}) {
                int seed = ThisApplication.getInstance().getSeed();
                main.findViewById(id).performClick();
                Intent intent = started();
                assertEquals(ActivityTab.class.getName(), intent.getComponent().getClassName());
                assertEquals(Type.values()[i], intent.getSerializableExtra("key.EXTRA_TYPE"));
                assertEquals(Type.values()[i] == Type.SHUFFLE, seed != ThisApplication.getInstance().getSeed());
            }
        }
        main.findViewById(R.id.btn_more_category).performClick();
        next(ActivityCategory.class);
        main.findViewById(R.id.btn_more_tags).performClick();
        next(ActivityTags.class);
    }

    @Test
    public void categoryAndTagTapsOpenSearchWithThatFilter() {
        ActivityMain main = startApp();
        item(main.findViewById(R.id.recycler_category), 1).performClick();
        Intent intent = started();
        assertEquals(ActivitySearch.class.getName(), intent.getComponent().getClassName());
        assertEquals("Category: Nature", intent.getStringExtra("key.EXTRA_HINT"));
        assertEquals(1, ((SearchFilter) intent.getSerializableExtra("key.EXTRA_FILTER")).category.id);
        FlexboxLayout tags = main.findViewById(R.id.tags_flex_box);
        tags.getChildAt(3).performClick();
        ActivitySearch search = next(ActivitySearch.class);
        assertEquals("Tag: Bright", search.getIntent().getStringExtra("key.EXTRA_HINT"));
        Tag tag = ((SearchFilter) search.getIntent().getSerializableExtra("key.EXTRA_FILTER")).tags.iterator().next();
        assertEquals(4, tag.id);
    }

    @Test
    public void fabTogglesMenuAndEachEntryOpensItsScreen() {
        ActivityMain main = startApp();
        FloatingActionButton fab = main.findViewById(R.id.fab);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.bottom_sheet));
        fab.performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals(R.drawable.ic_close, shadowOf(fab.getDrawable()).getCreatedFromResId());
        fab.performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertEquals(R.drawable.ic_menu, shadowOf(fab.getDrawable()).getCreatedFromResId());

        int[] entries = {R.id.lyt_search, R.id.lyt_notification, R.id.lyt_download, R.id.lyt_favorite, R.id.lyt_tags, R.id.lyt_category, R.id.lyt_setting};
        Class<?>[] screens = {ActivitySearch.class, ActivityNotification.class, ActivityDownload.class, ActivityFavorite.class, ActivityTags.class, ActivityCategory.class, ActivitySettings.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            next(screens[i]);
        }
        main.findViewById(R.id.lyt_more_app).performClick();
        assertEquals("http://localhost:8088/more", started().getDataString());
        for (int id : new int[]{R.id.lyt_about, R.id.main_logo}) {
            main.findViewById(id).performClick();
            Dialog about = ShadowDialog.getLatestDialog();
            assertEquals("Version 2.3", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
            about.dismiss();
        }
    }

    @Test
    public void toolbarSearchBellAndUnreadBadge() {
        ActivityMain main = startApp();
        View badge = main.findViewById(R.id.notif_badge);
        assertEquals(View.GONE, badge.getVisibility());
        NotificationEntity unread = new NotificationEntity();
        unread.id = 7;
        unread.title = "New";
        AppDatabase.getDb(main).getDAO().insertNotification(unread);
        main.onPause();
        main.onResume();
        waitFor(() -> main.findViewById(R.id.notif_badge).getVisibility() == View.VISIBLE);

        shadowOf(main).clickMenuItem(R.id.action_search);
        assertNull(((SearchFilter) ((ActivitySearch) next(ActivitySearch.class)).getIntent().getSerializableExtra("key.EXTRA_FILTER")));
        ((View) main.findViewById(R.id.notif_badge).getParent()).performClick();
        next(ActivityNotification.class);
    }

    @Test
    public void newVersionDialogUpdateOpensStorePageAndSkipStays() {
        ActivityMain main = startApp();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(main.getString(R.string.msg_app_new_version), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());

        ActivityMain second = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // No store app answers here, only a browser: the web page opens.
        String web = "https://play.google.com/store/apps/details?id=com.app.walper";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(second.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(ThisApplication.getInstance()).checkActivities(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> second.isFinishing());
        assertEquals(web, started().getDataString());
    }

    @Test
    public void backTwiceExits() {
        ActivityMain main = startApp();
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void asksForNotificationPermission() {
        ActivityMain main = startApp();
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
