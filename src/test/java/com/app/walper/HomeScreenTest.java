/*
 * Covers the home screen's entry points: shortcut and more buttons, category and tag taps, the
 * bottom-sheet menu, the toolbar search and bell with its unread badge, the new-version dialog,
 * double back to exit and the notification permission request. Each test starts the app and reads
 * the activity or intent started by a tap. The shortcut loop also checks the app seed, which only
 * the shuffle pair of buttons changes.
 */
package com.app.walper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.app.walper.model.SearchFilter;
import com.app.walper.model.type.Type;
import com.app.walper.room.table.NotificationEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class HomeScreenTest extends AppRun {

    @Test
    public void shortcutsAndMoreButtonsOpenTheirScreens() {
        var main = startApp();
        // Buttons come in pairs per type in Type's declaration order, so i / 2 is the expected
        // Type index.
        int[] buttons = {R.id.shortcut_featured, R.id.btn_more_featured, R.id.shortcut_popular, R.id.btn_more_popular, R.id.shortcut_rated,
                R.id.btn_more_rated, R.id.shortcut_recent, R.id.btn_more_recent, R.id.shortcut_shuffle, R.id.btn_more_shuffle};
        for (int i = 0; i < buttons.length; i++) {
            int seed = app().getSeed();
            click(main, buttons[i]);
            var intent = started();
            assertEquals(ActivityTab.class.getName(), intent.getComponent().getClassName());
            assertEquals(Type.values()[i / 2], intent.getSerializableExtra("key.EXTRA_TYPE"));
            // Only the last pair (i = 8 and 9, shuffle) changes the seed; for example i = 9 gives
            // Type index 4 and a new seed.
            assertEquals(i >= 8, seed != app().getSeed());
        }
        click(main, R.id.btn_more_category);
        next(ActivityCategory.class);
        click(main, R.id.btn_more_tags);
        next(ActivityTags.class);
    }

    @Test
    public void categoryAndTagTapsOpenSearchWithThatFilter() {
        var main = startApp();
        item(main, R.id.recycler_category, 1).performClick();
        var search = next(ActivitySearch.class);
        assertEquals("Category: Nature", search.getIntent().getStringExtra("key.EXTRA_HINT"));
        assertEquals(1, ((SearchFilter) search.getIntent().getSerializableExtra("key.EXTRA_FILTER")).category.id);
        ((FlexboxLayout) main.findViewById(R.id.tags_flex_box)).getChildAt(3).performClick();
        search = next(ActivitySearch.class);
        assertEquals("Tag: Bright", search.getIntent().getStringExtra("key.EXTRA_HINT"));
        // Chip 3 on home is the "Bright" tag with id 4, passed as the first tag of the filter's
        // tag set.
        assertEquals(4, ((SearchFilter) search.getIntent().getSerializableExtra("key.EXTRA_FILTER")).tags.iterator().next().id);
    }

    @Test
    public void fabTogglesMenuAndEachEntryOpensItsScreen() {
        var main = startApp();
        FloatingActionButton fab = main.findViewById(R.id.fab);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.bottom_sheet));
        fab.performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // The fab's icon follows the sheet: close while expanded, menu once collapsed.
        assertEquals(R.drawable.ic_close, icon(fab));
        fab.performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertEquals(R.drawable.ic_menu, icon(fab));

        // entries and screens are matched by index, so both arrays must keep the same order.
        int[] entries = {R.id.lyt_search, R.id.lyt_notification, R.id.lyt_download, R.id.lyt_favorite, R.id.lyt_tags, R.id.lyt_category, R.id.lyt_setting};
        Class<?>[] screens = {ActivitySearch.class, ActivityNotification.class, ActivityDownload.class, ActivityFavorite.class, ActivityTags.class, ActivityCategory.class, ActivitySettings.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // The cast is unchecked and only lets next accept the array entry; next must still
            // find that exact activity.
            next((Class<android.app.Activity>) screens[i]);
        }
        click(main, R.id.lyt_more_app);
        assertEquals("http://localhost:8088/more", started().getDataString());
        // The about entry and the main logo open the same about dialog, which is dismissed before
        // the next tap.
        for (int id : new int[]{R.id.lyt_about, R.id.main_logo}) {
            click(main, id);
            var about = ShadowDialog.getLatestDialog();
            assertEquals("Version 2.3", textOf(about.getWindow().getDecorView(), android.R.id.message));
            about.dismiss();
        }
    }

    @Test
    public void toolbarSearchBellAndUnreadBadge() {
        var main = startApp();
        assertEquals(View.GONE, main.findViewById(R.id.notif_badge).getVisibility());
        dao().insertNotification(new NotificationEntity());
        // onResume is called directly because the badge count is read on resume, not when a row is
        // inserted.
        main.onResume();
        waitFor(() -> main.findViewById(R.id.notif_badge).getVisibility() == View.VISIBLE);

        shadowOf(main).clickMenuItem(R.id.action_search);
        next(ActivitySearch.class);
        ((View) main.findViewById(R.id.notif_badge).getParent()).performClick();
        next(ActivityNotification.class);
    }

    @Test
    public void newVersionDialogUpdateOpensStorePageAndSkipStays() {
        var main = startApp();
        // On start the app shows the new-version dialog, as the first dialog shown.
        var dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(main.getString(R.string.msg_app_new_version), textOf(dialog.getWindow().getDecorView(), android.R.id.message));
        // The negative button only closes the dialog and leaves the home screen running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());

        // No store app answers here, only a browser: the web page opens.
        var second = Robolectric.buildActivity(ActivityMain.class).setup().get();
        var web = "https://play.google.com/store/apps/details?id=com.app.walper";
        var browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(second.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that nothing resolves throws, so the store
        // link must be resolved by the browser entry added above.
        shadowOf(app()).checkActivities(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Updating finishes the home screen and opens the store's web page.
        waitFor(() -> second.isFinishing());
        assertEquals(web, started().getDataString());
    }

    @Test
    public void backTwiceExits() {
        var main = startApp();
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void asksForNotificationPermission() {
        var main = startApp();
        // The app asks for POST_NOTIFICATIONS on start, as the first permission of its last
        // request.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
