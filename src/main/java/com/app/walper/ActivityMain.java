/*
 * Builds the home screen of a wallpaper app. onCreate wires five horizontal wallpaper rows, a
 * category list, a tag box and a floating button that toggles a bottom-sheet menu, then fetches
 * one home response whose lists fill all of them at once. Loading, success and failure run through
 * requestAction, requestHomeAPI, swipeProgress and showFailedView, which share the visibility of
 * the shimmer, content and failure layouts. Most navigation handlers first ask the ad helper for
 * an interstitial, so prepareAds must run in onCreate before any click. onResume keeps the toolbar
 * badge in step with the unread count from the database, and back needs two presses within two
 * seconds to close the screen.
 */
package com.app.walper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.walper.adapter.AdapterFeaturedCategory;
import com.app.walper.adapter.AdapterFeaturedWallpaper;
import com.app.walper.advertise.AdNetworkHelper;
import com.app.walper.connection.RestAdapter;
import com.app.walper.connection.response.ResponseHome;
import com.app.walper.data.SharedPref;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.Category;
import com.app.walper.model.Info;
import com.app.walper.model.SearchFilter;
import com.app.walper.model.Tag;
import com.app.walper.model.Wallpaper;
import com.app.walper.model.conf.ConfContent;
import com.app.walper.model.type.Type;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.DAO;
import com.app.walper.utils.NetworkCheck;
import com.app.walper.utils.PermissionUtil;
import com.app.walper.utils.StartSnapHelper;
import com.app.walper.utils.Tools;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityMain extends AppCompatActivity {

    private View parent_view;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Holds only the latest home request, since each refresh replaces it. onDestroy cancels
     * whatever it holds, and onFailure ignores canceled calls.
     */
    private Call<ResponseHome> callbackCall = null;
    private View lyt_main_content;
    private ShimmerFrameLayout shimmer_layout;
    private BottomSheetBehavior btmSheetBehavior;
    /**
     * Mirrors whether the bottom sheet is expanded. Only the sheet callback writes it; the fab
     * click and hideSheetMenu read it.
     */
    private boolean is_menu_show = false;
    private FloatingActionButton fab;
    private FlexboxLayout tags_flex_box;

    private RecyclerView recycler_view_featured;
    private AdapterFeaturedWallpaper adapterFeatured;

    private AdapterFeaturedCategory adapterCategory;

    private RecyclerView recycler_view_popular;
    private AdapterFeaturedWallpaper adapterPopular;

    private RecyclerView recycler_view_rated;
    private AdapterFeaturedWallpaper adapterRated;

    private RecyclerView recycler_view_recent;
    private AdapterFeaturedWallpaper adapterRecent;

    private RecyclerView recycler_view_shuffle;
    private AdapterFeaturedWallpaper adapterShuffle;

    private DAO dao;
    private SharedPref sharedPref;
    private View notif_badge;
    /**
     * Starts at -1, so the first onResume sees a change whenever the database count differs from
     * it, which forces the menu to rebuild. While it is -1 the badge counts as nonzero and is
     * shown.
     */
    private int notification_count = -1;
    private AdNetworkHelper adNetworkHelper;

    /**
     * Static, so it is shared by every instance. It is true from onStart until onDestroy and is
     * not cleared in onStop.
     */
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dao = AppDatabase.getDb(this).getDAO();
        sharedPref = new SharedPref(this);

        initToolbar();
        // Must run before requestAction: swipeProgress(true) reaches hideSheetMenu, which uses
        // btmSheetBehavior, and both touch the shimmer and content views looked up here.
        initComponent();
        requestAction();
        // The ad helper is created after the request is queued but still inside onCreate, so it
        // exists before any click handler calls showInterstitialAd.
        prepareAds();
        checkNewVersion();
        PermissionUtil.checkAndRequestNotification(this);

        Tools.RTLMode(getWindow());
        ThisApplication.getInstance().saveCustomLogEvent("OPEN_MAIN");
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        fab = findViewById(R.id.fab);
        parent_view = findViewById(R.id.lyt_parent);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        shimmer_layout = findViewById(R.id.shimmer_home);
        lyt_main_content = findViewById(R.id.lyt_home_content);
        tags_flex_box = findViewById(R.id.tags_flex_box);

        NestedScrollView nested_scrollview = findViewById(R.id.nested_scrollview);
        nested_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling up (scrollY falling) shows the fab and scrolling down hides it. Equal
                // values change nothing.
                if (scrollY < oldScrollY) animateFab(false);
                if (scrollY > oldScrollY) animateFab(true);
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the full load, so all rows, categories and tags are
                // replaced.
                requestAction();
            }
        });

        recycler_view_featured = findViewById(R.id.recycler_view_featured);
        recycler_view_featured.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterFeatured = new AdapterFeaturedWallpaper(this);
        recycler_view_featured.setAdapter(adapterFeatured);
        // Clears any fling listener before the snap helper attaches. The same pair of steps
        // repeats for each horizontal row.
        recycler_view_featured.setOnFlingListener(null);
        new StartSnapHelper().attachToRecyclerView(recycler_view_featured);
        adapterFeatured.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                // Publishes this row's list through the static field before navigating with the
                // tapped position, which is an index in this adapter's list. Whichever row was
                // tapped last overwrites the field.
                ThisApplication.itemsWallpaper = adapterFeatured.getItems();
                ActivityWallpaperDetails.navigate(ActivityMain.this, pos);
                showInterstitialAd();
            }
        });

        adapterCategory = new AdapterFeaturedCategory(this);
        RecyclerView rv = findViewById(R.id.recycler_category);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off because this list sits inside the NestedScrollView and moves
        // with the page.
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapterCategory);
        adapterCategory.setOnItemClickListener(new AdapterFeaturedCategory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Category obj, int position) {
                SearchFilter searchFilter = new SearchFilter(obj);
                // The search title is the category hint string followed directly by the category
                // name, with no separator added.
                ActivitySearch.navigate(ActivityMain.this, searchFilter, getString(R.string.hint_category) + obj.name);
                showInterstitialAd();
            }
        });

        recycler_view_popular = findViewById(R.id.recycler_view_popular);
        recycler_view_popular.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterPopular = new AdapterFeaturedWallpaper(this);
        recycler_view_popular.setAdapter(adapterPopular);
        recycler_view_popular.setOnFlingListener(null);
        new StartSnapHelper().attachToRecyclerView(recycler_view_popular);
        adapterPopular.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                ThisApplication.itemsWallpaper = adapterPopular.getItems();
                ActivityWallpaperDetails.navigate(ActivityMain.this, pos);
                showInterstitialAd();
            }
        });

        recycler_view_rated = findViewById(R.id.recycler_view_rated);
        recycler_view_rated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterRated = new AdapterFeaturedWallpaper(this);
        recycler_view_rated.setAdapter(adapterRated);
        recycler_view_rated.setOnFlingListener(null);
        new StartSnapHelper().attachToRecyclerView(recycler_view_rated);
        adapterRated.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                ThisApplication.itemsWallpaper = adapterRated.getItems();
                ActivityWallpaperDetails.navigate(ActivityMain.this, pos);
                showInterstitialAd();
            }
        });

        recycler_view_recent = findViewById(R.id.recycler_view_recent);
        recycler_view_recent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterRecent = new AdapterFeaturedWallpaper(this);
        recycler_view_recent.setAdapter(adapterRecent);
        recycler_view_recent.setOnFlingListener(null);
        new StartSnapHelper().attachToRecyclerView(recycler_view_recent);
        adapterRecent.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                ThisApplication.itemsWallpaper = adapterRecent.getItems();
                ActivityWallpaperDetails.navigate(ActivityMain.this, pos);
                showInterstitialAd();
            }
        });

        recycler_view_shuffle = findViewById(R.id.recycler_view_shuffle);
        recycler_view_shuffle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterShuffle = new AdapterFeaturedWallpaper(this);
        recycler_view_shuffle.setAdapter(adapterShuffle);
        recycler_view_shuffle.setOnFlingListener(null);
        new StartSnapHelper().attachToRecyclerView(recycler_view_shuffle);
        adapterShuffle.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                ThisApplication.itemsWallpaper = adapterShuffle.getItems();
                ActivityWallpaperDetails.navigate(ActivityMain.this, pos);
                showInterstitialAd();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the opposite of the current sheet state. is_menu_show itself changes
                // later, in the callback, not here.
                int state = is_menu_show ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED;
                btmSheetBehavior.setState(state);
            }
        });

        LinearLayout bottom_sheet = findViewById(R.id.bottom_sheet);
        btmSheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        // Starts collapsed, so the false default of is_menu_show matches the sheet until its first
        // state change.
        btmSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        btmSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Any state other than expanded, including dragging or settling, counts as hidden
                // and sets the menu icon.
                is_menu_show = newState == BottomSheetBehavior.STATE_EXPANDED;
                fab.setImageResource(is_menu_show ? R.drawable.ic_close : R.drawable.ic_menu);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        findViewById(R.id.main_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.showDialogAbout(ActivityMain.this);
            }
        });
    }

    /**
     * Every tap shows an interstitial first, even when the id matches no branch. The shuffle entry
     * refreshes the application's seed before opening its tab.
     */
    public void onShortcutClick(View view) {
        int id = view.getId();
        showInterstitialAd();
        if (id == R.id.shortcut_featured) {
            ActivityTab.navigate(this, Type.FEATURED);
        } else if (id == R.id.shortcut_popular) {
            ActivityTab.navigate(this, Type.POPULAR);
        } else if (id == R.id.shortcut_rated) {
            ActivityTab.navigate(this, Type.RATED);
        } else if (id == R.id.shortcut_recent) {
            ActivityTab.navigate(this, Type.RECENT);
        } else if (id == R.id.shortcut_shuffle) {
            ThisApplication.getInstance().refreshSeed();
            ActivityTab.navigate(this, Type.SHUFFLE);
        }
    }

    /**
     * Same dispatch as onShortcutClick, plus the category and tag lists. Here too the ad call
     * comes before the id check.
     */
    public void onMoreClick(View view) {
        int id = view.getId();
        showInterstitialAd();
        if (id == R.id.btn_more_featured) {
            ActivityTab.navigate(this, Type.FEATURED);
        } else if (id == R.id.btn_more_popular) {
            ActivityTab.navigate(this, Type.POPULAR);
        } else if (id == R.id.btn_more_rated) {
            ActivityTab.navigate(this, Type.RATED);
        } else if (id == R.id.btn_more_recent) {
            ActivityTab.navigate(this, Type.RECENT);
        } else if (id == R.id.btn_more_shuffle) {
            ThisApplication.getInstance().refreshSeed();
            ActivityTab.navigate(this, Type.SHUFFLE);
        } else if (id == R.id.btn_more_category) {
            ActivityCategory.navigate(this);
        } else if (id == R.id.btn_more_tags) {
            ActivityTags.navigate(this);
        }
    }

    private void displayHomeData(ResponseHome resp) {
        // Content is made visible here because swipeProgress(true) left it invisible and
        // swipeProgress(false) does not restore it.
        lyt_main_content.setVisibility(View.VISIBLE);
        adapterFeatured.setItems(resp.featured);
        adapterCategory.setItems(resp.category);
        adapterPopular.setItems(resp.popular);
        adapterRated.setItems(resp.rated);
        adapterRecent.setItems(resp.recent);
        adapterShuffle.setItems(resp.shuffle);
        // Reattaches each adapter after its items change, so every row rebuilds its views from the
        // new list.
        recycler_view_featured.setAdapter(adapterFeatured);
        recycler_view_popular.setAdapter(adapterPopular);
        recycler_view_rated.setAdapter(adapterRated);
        recycler_view_recent.setAdapter(adapterRecent);
        recycler_view_shuffle.setAdapter(adapterShuffle);

        // Removes the previous buttons so a refresh does not stack a second set of tags. resp.tag
        // must be non-null, or the loop throws.
        tags_flex_box.removeAllViews();
        for (Tag tag : resp.tag) {
            Button button = new Button(new ContextThemeWrapper(this, R.style.Widget_AppCompat_Button_Borderless), null, R.style.Widget_AppCompat_Button_Borderless);
            Tools.stylingTagButton(this, button, tag);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relies on Tools.stylingTagButton having stored the Tag as the view's tag.
                    // With none stored, tag is null and tag.name throws.
                    Tag tag = (Tag) v.getTag();
                    // The filter holds a set with exactly this one tag.
                    SearchFilter searchFilter = new SearchFilter(new HashSet<>(Arrays.asList(tag)));
                    ActivitySearch.navigate(ActivityMain.this, searchFilter, getString(R.string.hint_tag) + tag.name);
                    showInterstitialAd();
                }
            });
            tags_flex_box.addView(button);
        }
        // Stores this response's categories and tags on the application object, after the screen
        // is filled.
        ThisApplication.getInstance().setFeaturedCategory(resp.category);
        ThisApplication.getInstance().setFeaturedTags(resp.tag);
    }

    private void requestAction() {
        // Clears any earlier failure view and shows loading. The request itself starts 200 ms
        // later on the main thread, unless the screen is destroyed by then.
        showFailedView(false, "", R.drawable.img_failed);
        swipeProgress(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) requestHomeAPI();
            }
        }, 200);
    }

    private void requestHomeAPI() {
        // A new call is built on every request and kept so onDestroy can cancel it.
        callbackCall = RestAdapter.createAPI().getHome();
        callbackCall.enqueue(new Callback<ResponseHome>() {
            @Override
            public void onResponse(Call<ResponseHome> call, Response<ResponseHome> response) {
                ResponseHome resp = response.body();
                // Success needs a body whose status is exactly "success". An HTTP error gives a
                // null body and goes to onFailRequest, while a null status would throw here.
                if (resp != null && resp.status.equals("success")) {
                    displayHomeData(resp);
                    // Progress stops after displayHomeData, so content is visible before the
                    // shimmer is removed.
                    swipeProgress(false);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<ResponseHome> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A canceled call also reports here. It is skipped because cancel happens only in
                // onDestroy, after which no view should change.
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }

    private void onFailRequest() {
        swipeProgress(false);
        // Picks the message by connectivity: with a connection the generic failure text, without
        // one the no-internet text and icon.
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.failed_text), R.drawable.img_failed);
        } else {
            showFailedView(true, getString(R.string.no_internet_text), R.drawable.img_no_internet);
        }
    }

    private void showFailedView(boolean show, String message, int icon) {
        // Icon and message are set even when hiding, as requestAction does with an empty message.
        // The retry listener is set on every call, and each set replaces the previous one, so a
        // retry starts one load.
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((ImageView) findViewById(R.id.failed_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            lyt_failed.setVisibility(View.VISIBLE);
            hideSheetMenu();
        } else {
            lyt_failed.setVisibility(View.GONE);
        }
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAction();
            }
        });
    }

    private void hideSheetMenu() {
        // Uses the flag instead of querying the behavior, so it acts only when the last reported
        // state was expanded.
        if (is_menu_show)
            btmSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void swipeProgress(final boolean show) {
        // Hiding stops the refresh indicator and shimmer but leaves the content and failure views
        // as they are. After success displayHomeData has already shown the content; after failure
        // the content stays invisible while the failure view shows.
        if (!show) {
            swipe_refresh.setRefreshing(show);
            shimmer_layout.setVisibility(View.GONE);
            shimmer_layout.stopShimmer();
            return;
        }
        hideSheetMenu();
        shimmer_layout.setVisibility(View.VISIBLE);
        shimmer_layout.startShimmer();
        lyt_main_content.setVisibility(View.INVISIBLE);
        // The refresh indicator is set through post, so it runs after work already queued on the
        // view. That includes the first layout when this is reached from onCreate through
        // requestAction.
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

    /**
     * Tracks the last requested fab state, so repeated scroll events in one direction start only
     * one animation.
     */
    boolean isFabHide = false;

    private void animateFab(final boolean hide) {
        // Returns when the request equals the current state. For example, two downward scroll
        // events hide once, and the second call returns here.
        if (isFabHide && hide || !isFabHide && !hide) return;
        isFabHide = hide;
        if (hide){
            hideSheetMenu();
        }
        // Hiding moves the button down by twice its height, so a 56 px button moves 112 px, and
        // showing returns it to 0. Before layout getHeight is 0, so a hide then moves nothing.
        int moveY = hide ? (2 * fab.getHeight()) : 0;
        fab.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    public void homeMenuClick(View view) {
        // The ad is requested before the id check. Search opens with a null filter and a null
        // title.
        showInterstitialAd();
        int id = view.getId();
        if (id == R.id.lyt_search) {
            ActivitySearch.navigate(this, null, null);
        } else if (id == R.id.lyt_notification) {
            ActivityNotification.navigate(this);
        } else if (id == R.id.lyt_download) {
            ActivityDownload.navigate(this);
        } else if (id == R.id.lyt_favorite) {
            ActivityFavorite.navigate(this);
        } else if (id == R.id.lyt_tags) {
            ActivityTags.navigate(this);
        } else if (id == R.id.lyt_category) {
            ActivityCategory.navigate(this);
        } else if (id == R.id.lyt_setting) {
            ActivitySettings.navigate(this);
        } else if (id == R.id.lyt_more_app) {
            Tools.openInAppBrowser(this, ThisApplication.getInstance().getConfContent().more_app_url, false);
        } else if (id == R.id.lyt_about) {
            Tools.showDialogAbout(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        Tools.changeMenuIconColor(menu, getResources().getColor(R.color.colorAccent));
        final MenuItem menuNotification = menu.findItem(R.id.action_notification);


        // Uses the item's custom action view, whose clicks do not reach onOptionsItemSelected by
        // themselves, so the listener forwards them with the same item.
        View bell_notification = MenuItemCompat.getActionView(menuNotification);
        notif_badge = bell_notification.findViewById(R.id.notif_badge);
        // Applied on every build because invalidateOptionsMenu in onResume rebuilds the menu
        // whenever the count changes.
        setupBadge();
        bell_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuNotification);
            }
        });

        return true;
    }

    private void setupBadge() {
        // Returns while the menu has not been created and notif_badge is still null. The badge is
        // hidden only for a count of exactly 0; the initial -1 shows it.
        if (notif_badge == null) return;
        if (notification_count == 0) {
            notif_badge.setVisibility(View.GONE);
        } else {
            notif_badge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            ActivitySearch.navigate(ActivityMain.this, null, null);
        } else if (id == R.id.action_notification) {
            ActivityNotification.navigate(ActivityMain.this);
        }
        // Both handled items fall through to the superclass, whose result is returned; no branch
        // returns true itself.
        return super.onOptionsItemSelected(item);
    }

    public void checkNewVersion() {
        Info info = ThisApplication.getInstance().getInfo();
        ConfContent conf = ThisApplication.getInstance().getConfContent();
        // Needs both flags: the info marks the app out of date and the config enables the
        // new-version notice. getInfo and getConfContent must both return non-null objects.
        if (info.out_of_date && conf.new_version) {
            showNewVersion();
        }
    }

    private void showNewVersion() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.title_info);
        alertDialog.setMessage(R.string.msg_app_new_version);
        alertDialog.setCancelable(true);
        // Update calls Tools.rateAction and then finishes this screen. Skip has no listener, so it
        // only dismisses, and the dialog can also be canceled.
        alertDialog.setPositiveButton(R.string.UPDATE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Tools.rateAction(ActivityMain.this);
                finish();
            }
        });
        alertDialog.setNegativeButton(R.string.SKIP, null);
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // check notification count
        int count = dao.getNotificationUnreadCount();
        // Compares the database count with the cached one and invalidates the menu only on a
        // change. That rebuild runs onCreateOptionsMenu, which calls setupBadge with the new
        // value.
        if (count != notification_count) {
            notification_count = count;
            invalidateOptionsMenu();
        }
    }

    private void prepareAds() {
        adNetworkHelper = new AdNetworkHelper(this);
        // GDPR handling starts before any ad is loaded.
        adNetworkHelper.showGDPR();
        adNetworkHelper.loadBannerAd(true);
        adNetworkHelper.loadNativeAd(true);
        adNetworkHelper.loadInterstitialAd(true);
    }

    /**
     * Called by most navigation handlers before they navigate. It needs the adNetworkHelper that
     * prepareAds creates.
     */
    public void showInterstitialAd() {
        adNetworkHelper.showInterstitialAd(true);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this cancel, the failure callback sees isCanceled and returns without touching
        // views.
        if (callbackCall != null) callbackCall.cancel();
        active = false;
    }

    /**
     * Time of the last back press that showed the exit toast. At 0, the first press always shows
     * the toast.
     */
    private long exitTime = 0;
    public void doExitApp() {
        // Example: a toast at 10000 ms, then a press at 11500 ms gives 1500, which is not over
        // 2000, so the screen finishes. A press at 12500 ms gives 2500, so the toast shows again
        // and the window restarts.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with the two-press check in doExitApp.
        doExitApp();
    }

}
