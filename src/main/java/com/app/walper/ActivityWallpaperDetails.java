/*
 * Shows one wallpaper, or a swipeable run of wallpapers from a shared application list, and offers
 * apply, download, share, favorite, rating and info actions for the wallpaper on screen. onCreate
 * picks the list from the intent extras. displayWallpaperData then either fetches a draft record
 * first, through requestAction and requestWallpaperDetailsAPI, or builds the ViewPager directly.
 * The fields wallpaper and resp hold the current page's record and its latest server details: a
 * page change clears resp and sends a new details request, and the rating and info dialogs read
 * that same field. The load_finish flag blocks apply, share and the detailsActionClick actions
 * until a non-draft record is displayed.
 */
package com.app.walper;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.walper.advertise.AdNetworkHelper;
import com.app.walper.connection.API;
import com.app.walper.connection.RestAdapter;
import com.app.walper.connection.response.ResponseRating;
import com.app.walper.connection.response.ResponseWallpaperDetails;
import com.app.walper.data.Constant;
import com.app.walper.data.SharedPref;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.Category;
import com.app.walper.model.Rating;
import com.app.walper.model.Tag;
import com.app.walper.model.Wallpaper;
import com.app.walper.model.type.ApplyType;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.DAO;
import com.app.walper.room.table.WallpaperEntity;
import com.app.walper.utils.Downloader;
import com.app.walper.utils.NetworkCheck;
import com.app.walper.utils.NotificationLoading;
import com.app.walper.utils.PermissionUtil;
import com.app.walper.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityWallpaperDetails extends AppCompatActivity {

    /**
     * Intent keys. A position extra selects an entry of the shared list; when it is absent, the
     * wallpaper travels as a serializable extra under the object key.
     */
    private static final String EXTRA_OBJECT = "key.EXTRA_OBJECT";
    private static final String EXTRA_POSITION = "key.EXTRA_POSITION";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";

    /**
     * Record for the page on screen. It is replaced when a page is selected and after a draft is
     * fetched, and each action reads it at the moment it runs.
     */
    private Wallpaper wallpaper;
    /**
     * Read from the intent with a false default; onBackPressed uses it to decide whether the
     * splash screen is started.
     */
    private Boolean from_notif;

    private View parent_view;
    private View lyt_main_content;
    private View progress_loading;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private DAO dao;
    private ImageView img_favorite;

    /**
     * Set true only in displayWallpaperData once a non-draft record is shown, and false when a
     * details fetch starts. While it is false, apply, share and detailsActionClick return early.
     */
    private boolean load_finish = false;
    /**
     * Mirrors whether the local database holds the current wallpaper. refreshFavorite keeps it up
     * to date, and detailsActionClick uses it to choose between insert and delete.
     */
    private boolean is_favorite = false;
    /**
     * Latest details answer for the current wallpaper. It is cleared on page change and refilled
     * by requestWallpaperInfo. The rating dialog and submitRatingAction both depend on it.
     */
    private ResponseWallpaperDetails resp;
    private String device_id;
    private Downloader downloader;
    private SharedPref sharedPref;
    private AdNetworkHelper adNetworkHelper;
    /**
     * Index into the shared list, or -1 when a single wallpaper came in the intent.
     */
    private int position;
    /**
     * Pager data. In position mode this field is assigned the ThisApplication.itemsWallpaper list
     * itself, so replacing an entry here also changes that shared list.
     */
    private List<Wallpaper> wallpapers = new ArrayList<>();

    /**
     * Starts the screen for a single wallpaper. No position extra is put, so onCreate reads the
     * object extra.
     */
    public static void navigate(Activity activity, Wallpaper obj, Boolean from_notif) {
        Intent intent = navigateBase(activity, obj, from_notif);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen at an index into ThisApplication.itemsWallpaper. No notification flag is
     * put, so from_notif reads false. The shared list must already hold that index, because
     * onCreate calls get on it.
     */
    public static void navigate(Activity activity, int position) {
        Intent intent = new Intent(activity, ActivityWallpaperDetails.class);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);

    }

    /**
     * Returns the intent instead of starting it, for callers that start or wrap the intent
     * themselves.
     */
    public static Intent navigateBase(Context context, Wallpaper obj, Boolean from_notif) {
        Intent intent = new Intent(context, ActivityWallpaperDetails.class);
        intent.putExtra(EXTRA_OBJECT, obj);
        intent.putExtra(EXTRA_FROM_NOTIF, from_notif);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        dao = AppDatabase.getDb(this).getDAO();
        // A missing position extra yields -1, which marks single-wallpaper mode. That mode later
        // skips setCurrentItem and maps to index 0 in requestWallpaperDetailsAPI.
        position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        if (position == -1) {
            // In single mode the list holds only this object, so the pager shows one page.
            wallpaper = (Wallpaper) getIntent().getSerializableExtra(EXTRA_OBJECT);
            wallpapers.add(wallpaper);
        }else {
            wallpapers = ThisApplication.itemsWallpaper;
            wallpaper = wallpapers.get(position);
        }
        from_notif = getIntent().getBooleanExtra(EXTRA_FROM_NOTIF, false);

        // create object
        device_id = Tools.getDeviceID(this);
        sharedPref = new SharedPref(this);
        downloader = new Downloader(this);

        // initComponent must run before displayWallpaperData, because that method may show
        // progress_loading or refresh img_favorite, which initComponent binds.
        initComponent();
        initToolbar();
        displayWallpaperData();
        prepareAds();

        Tools.RTLMode(getWindow());
        ThisApplication.getInstance().saveCustomLogEvent("OPEN_DETAILS");
    }

    /**
     * Binds the shared views and wires the info, share and apply buttons. lyt_main_content is
     * bound to the view pager.
     */
    private void initComponent() {
        parent_view = findViewById(R.id.parent_view);
        lyt_main_content = findViewById(R.id.view_pager);
        progress_loading = findViewById(R.id.progress_loading);
        img_favorite = findViewById(R.id.img_favorite);

        findViewById(R.id.bt_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogInfo();
            }
        });

        findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction();
            }
        });

        findViewById(R.id.lyt_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applying is ignored until a non-draft record has been displayed.
                if (!load_finish) return;
                actionSetWallpaper();
            }
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Tints the back arrow that was just set on the toolbar white.
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // A null title keeps the toolbar empty; the wallpaper name goes into a separate title view
        // instead.
        actionBar.setTitle(null);
    }

    /**
     * Shows the spinner and runs the details fetch 200 ms later on the main looper. It serves both
     * the first fetch of a draft and the retry button of the failure dialog.
     */
    private void requestAction() {
        progress_loading.setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                requestWallpaperDetailsAPI(wallpaper.id);
            }
        }, 200);
    }

    /**
     * Chooses the failure text from the connectivity check: when connected, the generic failure
     * text is used; when offline, the no-internet text is used.
     */
    private void onFailRequest() {
        if (NetworkCheck.isConnect(this)) {
            showFailedView(getString(R.string.failed_text));
        } else {
            showFailedView(getString(R.string.no_internet_text));
        }
    }

    /**
     * Clears load_finish so actions stay blocked while fetching. On success it swaps in the
     * fetched record and calls displayWallpaperData again, which now passes the draft check. On
     * failure it opens the retry dialog.
     */
    private void requestWallpaperDetailsAPI(long wallpaper_id) {
        load_finish = false;
        requestWallpaperInfo(wallpaper_id, new InfoListener() {
            @Override
            public void onFinish(boolean success) {
                progress_loading.setVisibility(View.GONE);
                if (success) {
                    // The draft is replaced in the pager list by the fetched record before the
                    // pager is rebuilt.
                    wallpaper = resp.wallpaper;
                    // Math.max maps single mode to index 0, where onCreate placed the wallpaper.
                    // For example, position -1 gives set(0, record), while position 4 replaces
                    // entry 4.
                    wallpapers.set(Math.max(position, 0), wallpaper);
                    displayWallpaperData();
                } else {
                    onFailRequest();
                }
            }
        });
    }

    /**
     * For a draft it starts the fetch and returns; the success path later calls this method again.
     * Otherwise it marks loading finished, requests details only to fill resp, sets the title, and
     * builds a new adapter over wallpapers. It then jumps to the start index, registers the page
     * listener and refreshes the favorite icon.
     */
    private void displayWallpaperData() {
        if (wallpaper.isDraft()) { // data not loaded yet
            requestAction();
            return;
        }
        load_finish = true;

        // request wallpaper info
        requestWallpaperInfo(wallpaper.id, null);


        // display data
        ((TextView) findViewById(R.id.title)).setText(wallpaper.name);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(ActivityWallpaperDetails.this, wallpapers));
        // The page listener is added only after this jump, so the start page's title and favorite
        // state are set outside the listener.
        if (position != -1) viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                resp = null;
                wallpaper = wallpapers.get(position);
                ((TextView) findViewById(R.id.title)).setText(wallpaper.name);
                requestWallpaperInfo(wallpaper.id, null);
                refreshFavorite();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        refreshFavorite();
    }

    /**
     * Dispatches by view id to rate, download or favorite, and does nothing until loading has
     * finished.
     */
    public void detailsActionClick(View v) {
        if (!load_finish) return;
        if (v.getId() == R.id.lyt_rate) {
            // A null resp, meaning the answer for this page has not yet arrived, makes the tap do
            // nothing.
            if (resp != null) showDialogRating(resp.rating);
        } else if (v.getId() == R.id.lyt_download) {
            downloadAction();
        } else if (v.getId() == R.id.lyt_favorite) {
            if (!is_favorite) {
                // After the insert or delete, refreshFavorite queries the database again instead
                // of flipping the flag, so the icon and is_favorite match what the DAO returns.
                dao.insertWallpaper(WallpaperEntity.entity(wallpaper));
            } else {
                dao.deleteWallpaper(wallpaper.id);
            }
            refreshFavorite();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow goes through onBackPressed so the notification rule below also
            // applies to it.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification and the main activity is not running, the splash screen
        // is started as this screen closes, so the app starts normally.
        if (from_notif) {
            if (ActivityMain.active) {
                finish();
            } else {
                startActivity(new Intent(this, ActivitySplash.class));
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Shows a toast and a non-cancelable dialog. Back does not close it; its only button dismisses
     * it and calls requestAction, repeating the delayed fetch.
     */
    private void showFailedView(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.failed);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.TRY_AGAIN, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestAction();
            }
        });
        builder.show();
    }

    /**
     * Receives true only for a non-null body whose status is "success", and false on network
     * failure.
     */
    private interface InfoListener {
        void onFinish(boolean success);
    }

    /**
     * Builds the info dialog. Rating, views, downloads and source are filled at once from the
     * current wallpaper, while tags and categories wait for a fresh details request. The retry
     * button repeats that request with the same listener.
     */
    private void showDialogInfo() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_more_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        final View lyt_content = dialog.findViewById(R.id.lyt_content);
        final View progress_loading = dialog.findViewById(R.id.progress_loading);
        final Button bt_retry = dialog.findViewById(R.id.bt_retry);
        final FlexboxLayout tags_flex_box = dialog.findViewById(R.id.tags_flex_box);
        final FlexboxLayout category_flex_box = dialog.findViewById(R.id.category_flex_box);

        // Starting state: content hidden while keeping its space, retry hidden, spinner shown.
        lyt_content.setVisibility(View.INVISIBLE);
        bt_retry.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);

        final InfoListener listener = new InfoListener() {
            @Override
            public void onFinish(boolean success) {
                progress_loading.setVisibility(View.GONE);
                if (success) {
                    lyt_content.setVisibility(View.VISIBLE);

                    // Clearing first means a later successful retry does not add duplicate
                    // buttons.
                    tags_flex_box.removeAllViews();
                    // Each tag becomes a borderless button 35 dp tall, converted through
                    // Tools.dpToPx, with the Tag object stored as the view tag. The names are read
                    // from the shared resp field.
                    for (Tag current : resp.tags) {
                        Button tag_btn = new Button(
                                new ContextThemeWrapper(ActivityWallpaperDetails.this, R.style.Widget_AppCompat_Button_Borderless), null,
                                R.style.Widget_AppCompat_Button_Borderless);
                        tag_btn.setText(current.name);
                        tag_btn.setTag(current);
                        tag_btn.setAllCaps(false);
                        tag_btn.setTextSize(12);
                        tag_btn.setTextColor(Color.WHITE);
                        tag_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rounded_tag_outline));
                        tag_btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dpToPx(ActivityWallpaperDetails.this, 35)));
                        tags_flex_box.addView(tag_btn);
                    }

                    category_flex_box.removeAllViews();
                    for (Category current : resp.categories) {
                        Button cat_btn = new Button(
                                new ContextThemeWrapper(ActivityWallpaperDetails.this, R.style.Widget_AppCompat_Button_Borderless), null,
                                R.style.Widget_AppCompat_Button_Borderless);
                        cat_btn.setText(current.name);
                        cat_btn.setTag(current);
                        cat_btn.setAllCaps(false);
                        cat_btn.setTextSize(12);
                        cat_btn.setTextColor(Color.WHITE);
                        cat_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rounded_tag_outline));
                        cat_btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dpToPx(ActivityWallpaperDetails.this, 35)));
                        category_flex_box.addView(cat_btn);
                    }
                } else {
                    bt_retry.setVisibility(View.VISIBLE);
                }
            }
        };

        requestWallpaperInfo(wallpaper.id, listener);

        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_content.setVisibility(View.INVISIBLE);
                bt_retry.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                // Uses the wallpaper id current at the time of the click.
                requestWallpaperInfo(wallpaper.id, listener);
            }
        });

        ((TextView) dialog.findViewById(R.id.avg_rating)).setText("" + wallpaper.avg_rate);
        ((TextView) dialog.findViewById(R.id.total_view)).setText("" + wallpaper.total_view);
        ((TextView) dialog.findViewById(R.id.total_download)).setText("" + wallpaper.total_download);
        ((TextView) dialog.findViewById(R.id.source_link)).setText((wallpaper.source == null || wallpaper.source.equals("")) ? "-" : wallpaper.source);

        dialog.show();
    }

    /**
     * Receives true only for a non-null body whose status is "success".
     */
    private interface SubmitRatingListener {
        void onFinish(boolean success);
    }

    /**
     * Builds the rating dialog and preselects the user's earlier rating if resp holds one.
     * Submitting starts the request after 200 ms and leaves the dialog open; the listener restores
     * the content and shows a result toast.
     */
    private void showDialogRating(Rating rating) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        final AppCompatRatingBar rating_bar = dialog.findViewById(R.id.rating_bar);
        final View lyt_content = dialog.findViewById(R.id.lyt_content);
        final View progress_loading = dialog.findViewById(R.id.progress_loading);
        final TextView rating_text = dialog.findViewById(R.id.rating_text);

        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
                // Echoes the bar value as text, for example 3.5 becomes "3.5".
                rating_text.setText("" + rate);
            }
        });

        final SubmitRatingListener listener = new SubmitRatingListener() {
            @Override
            public void onFinish(boolean success) {
                lyt_content.setVisibility(View.VISIBLE);
                progress_loading.setVisibility(View.GONE);
                dialog.setCancelable(true);
                Tools.showToastCenter(ActivityWallpaperDetails.this, success ? R.string.submit_success : R.string.submit_failed);
            }
        };

        // The change listener is registered before this call, so an earlier rating also shows up
        // in rating_text.
        if (rating != null) rating_bar.setRating(rating.rating);

        dialog.findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 0 means no star was chosen, so nothing is submitted.
                if (rating_bar.getRating() == 0) {
                    Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.please_give_rating);
                    return;
                }
                // The dialog cannot be cancelled while the request runs; the listener makes it
                // cancelable again.
                dialog.setCancelable(false);
                lyt_content.setVisibility(View.INVISIBLE);
                progress_loading.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitRatingAction(rating_bar.getRating(), listener);
                    }
                }, 200);
            }
        });

        dialog.show();
    }

    /**
     * On Android N and newer a dialog asks for home, lock or both; older versions go straight to
     * BOTH. Both paths show the spinner and defer the bitmap load by 200 ms.
     */
    private void actionSetWallpaper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showDialogSetWallpaper(new SetWallpaperDialogCallback() {
                @Override
                public void onSet(final ApplyType type) {
                    progress_loading.setVisibility(View.VISIBLE);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBitmapAndSetWallpaper(type);
                        }
                    }, 200);
                }
            });
        } else {
            progress_loading.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBitmapAndSetWallpaper(ApplyType.BOTH);
                }
            }, 200);
        }
    }

    /**
     * Loads the full image as a bitmap through Glide and hands it to WallpaperManager. Below N
     * only BOTH arrives here, so the single-argument setBitmap branch is reached. For example, API
     * 23 gives type BOTH, so the third branch runs.
     */
    private void loadBitmapAndSetWallpaper(final ApplyType type) {
        Glide.with(this)
                .asBitmap()
                .load(Constant.getURLimgWallpaper(wallpaper.image))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        WallpaperManager manager = WallpaperManager.getInstance(ActivityWallpaperDetails.this);
                        manager.setWallpaperOffsetSteps(0, 0);
                        try {
                            if (type == ApplyType.HOME) {
                                // The null crop hint uses the whole bitmap, true allows backup,
                                // and the flag selects the home screen.
                                manager.setBitmap(resource, null, true, WallpaperManager.FLAG_SYSTEM);
                            } else if (type == ApplyType.LOCK) {
                                manager.setBitmap(resource, null, true, WallpaperManager.FLAG_LOCK);
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                manager.setBitmap(resource);
                            } else {
                                // BOTH on N and newer is two separate calls. If the first throws,
                                // the second is skipped and the failure toast shows.
                                manager.setBitmap(resource, null, true, WallpaperManager.FLAG_SYSTEM);
                                manager.setBitmap(resource, null, true, WallpaperManager.FLAG_LOCK);
                            }
                            Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.set_success);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.set_failed);
                        }
                        // The spinner is hidden after both success and caught failure.
                        progress_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed image load reports failure and hides the spinner, just as an
                        // IOException does.
                        Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.set_failed);
                        progress_loading.setVisibility(View.GONE);
                    }
                });
    }

    private interface SetWallpaperDialogCallback {
        void onSet(ApplyType type);
    }

    /**
     * Each of the three rows passes its ApplyType to the callback and dismisses the dialog.
     * Cancelling the dialog calls nothing, so no spinner appears.
     */
    private void showDialogSetWallpaper(final SetWallpaperDialogCallback callback) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_wallpaper);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        dialog.findViewById(R.id.lyt_home_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.HOME);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.lyt_lock_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.LOCK);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.lyt_both).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.BOTH);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the wallpaper id, the device id and the viewed-eligibility answer as 1 or 0,
     * asynchronously. The callback stores the body only if the requested id still equals the
     * current wallpaper's id. For example, if the request was for id 7 and the user swiped to id
     * 9, resp is left unchanged. The listener's flag is computed from the field resp, not directly
     * from this response.
     */
    private void requestWallpaperInfo(long wallpaper_id, final InfoListener listener) {
        API api = RestAdapter.createAPI();
        boolean eligible = ThisApplication.getInstance().isEligibleViewed(wallpaper_id);
        Call<ResponseWallpaperDetails> callbackCall = api.getWallpaperDetails(wallpaper_id, device_id, eligible ? 1 : 0);
        callbackCall.enqueue(new Callback<ResponseWallpaperDetails>() {
            @Override
            public void onResponse(Call<ResponseWallpaperDetails> call, Response<ResponseWallpaperDetails> response) {
                // resp is overwritten by an answer for the wallpaper shown now, even with a null
                // body, and every caller reads this one field. A call counts as successful only
                // with a non-null body whose status equals "success".
                if (wallpaper_id == wallpaper.id) resp = response.body();
                if (listener != null)
                    listener.onFinish(resp != null && resp.status.equals("success"));
            }

            @Override
            public void onFailure(Call<ResponseWallpaperDetails> call, Throwable t) {
                // On network failure resp keeps its previous value and the listener gets false.
                if (listener != null) listener.onFinish(false);
            }
        });
    }

    /**
     * Reuses the rating already held in resp, updating its value and last_update; otherwise it
     * builds a new one with the wallpaper id, the device id as serial, and the creation time. resp
     * must be non-null here; the rating dialog opens only when it is. On success the returned
     * rating is stored in resp, so the next dialog preselects it.
     */
    private void submitRatingAction(float rate_val, final SubmitRatingListener listener) {
        API api = RestAdapter.createAPI();
        Rating rating = resp.rating;
        if (resp.rating == null) {
            rating = new Rating();
            rating.wallpaper_id = wallpaper.id;
            rating.serial = device_id;
            rating.created_at = System.currentTimeMillis();
        }

        rating.last_update = System.currentTimeMillis();
        rating.rating = rate_val;

        api.submitRating(rating).enqueue(new Callback<ResponseRating>() {
            @Override
            public void onResponse(Call<ResponseRating> call, Response<ResponseRating> response) {
                // This local variable shadows the field, so the field is reached through
                // ActivityWallpaperDetails.this.
                ResponseRating resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    listener.onFinish(true);
                    ActivityWallpaperDetails.this.resp.rating = resp.rating;
                } else {
                    listener.onFinish(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseRating> call, Throwable t) {
                listener.onFinish(false);
            }
        });
    }

    /**
     * Without storage permission it either shows the settings dialog, after "never ask again", or
     * requests the permission on M and newer with code 500, then returns.
     * onRequestPermissionsResult calls this method again once permission is granted. A file
     * already saved for this id stops with a toast.
     */
    private void downloadAction() {

        if (!PermissionUtil.isStorageGranted(this)) {
            if (sharedPref.getNeverAskAgain(PermissionUtil.STORAGE)) {
                PermissionUtil.showDialog(this);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(PermissionUtil.PERMISSION_STORAGE, 500);
            }
            return;
        }

        if (Downloader.isFileExist(getApplicationContext(), wallpaper.id)) {
            Tools.showToastCenter(this, R.string.already_download);
            return;
        }

        progress_loading.setVisibility(View.VISIBLE);

        // The notification is started and stopped only when notification permission is granted,
        // and that is checked at both moments.
        final NotificationLoading notificationLoading = new NotificationLoading(this, 1000);
        if (PermissionUtil.isNotifGranted(this)) {
            notificationLoading.start(getString(R.string.wallpaper_download));
        }

        // The listener is registered on the shared downloader before the delayed download starts.
        downloader.setDownloadListener(new Downloader.DownloadListener() {
            @Override
            public void onFinish(Downloader.ResultObj result) {
                showDownloadStatus(result.success ? getString(R.string.download_complete) : getString(R.string.download_failed));
                if (PermissionUtil.isNotifGranted(ActivityWallpaperDetails.this)) {
                    notificationLoading.stop(result.success ? getString(R.string.download_complete) : getString(R.string.download_failed));
                }
            }
        });

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads wallpaper when the runnable fires, 200 ms after the tap.
                downloader.startDownload(getApplicationContext(), wallpaper);
            }
        }, 200);
    }

    /**
     * Shares the saved file when one exists; otherwise it downloads with a per-call listener and
     * shares on success. Without permission it requests it on every call, and it also shows a
     * denied toast if the never-ask flag is set. A later grant runs downloadAction rather than
     * this method, so sharing needs another tap.
     */
    private void shareAction() {
        if (!load_finish) return;

        if (!PermissionUtil.isStorageGranted(this)) {
            requestPermissions(PermissionUtil.PERMISSION_STORAGE, 500);
            if (sharedPref.getNeverAskAgain(PermissionUtil.STORAGE)) {
                Tools.showToastCenter(this, R.string.storage_permission_denied);
            }
            return;
        }

        // An existing file is shared directly, without a network request.
        if (Downloader.isFileExist(getApplicationContext(), wallpaper.id)) {
            Tools.methodShare(
                    this, Downloader.getFile(getApplicationContext(), wallpaper.id)
            );
            return;
        }

        progress_loading.setVisibility(View.VISIBLE);
        downloader.startDownload(wallpaper, new Downloader.DownloadListener() {
            @Override
            public void onFinish(Downloader.ResultObj result) {
                progress_loading.setVisibility(View.GONE);
                if (result.success) {
                    Tools.methodShare(
                            ActivityWallpaperDetails.this,
                            Downloader.getFile(getApplicationContext(), wallpaper.id));
                } else {
                    Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.failed_prepare_share);
                }
            }
        });
    }

    /**
     * Queries the DAO on the calling thread; a returned row means the wallpaper is a favorite, and
     * null means it is not.
     */
    private void refreshFavorite() {
        if (dao.getWallpaper(wallpaper.id) != null) {
            img_favorite.setImageResource(R.drawable.ic_favorite);
            is_favorite = true;
        } else {
            img_favorite.setImageResource(R.drawable.ic_favorite_border);
            is_favorite = false;
        }
    }

    /**
     * Handles code 500, which both download and share use. Each permission's never-ask flag is
     * stored as the opposite of the rationale answer. For example, a first denial without "don't
     * ask again" gives rationale true and stores false. A grant then resumes downloadAction.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 500) {
            for (String permission : permissions) {
                boolean rationale = shouldShowRequestPermissionRationale(permission);
                sharedPref.setNeverAskAgain(permission, !rationale);
            }
            if (PermissionUtil.isStorageGranted(this)) {
                downloadAction();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Pages over the same list object it was given, so an entry replaced in the activity's list is
     * seen by the adapter. Each page view is its own key: instantiateItem returns the view, and
     * isViewFromObject compares by identity. destroyItem casts the key to LinearLayout, so the
     * page layout's root must be one.
     */
    class ViewPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater mLayoutInflater;
        List<Wallpaper> wallpapers;

        public ViewPagerAdapter(Context context, List<Wallpaper> wallpapers){
            this.context = context;
            this.wallpapers = wallpapers;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        public void addItem(Wallpaper wallpaper) {
            wallpapers.add(wallpaper);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.item_image_wallpaper_details, container, false);

            ImageView main_image = itemView.findViewById(R.id.main_image);
            String image_path = Constant.getURLimgWallpaper(wallpapers.get(position).image);
            Tools.displayImageWallpaperDetails(context, main_image, image_path);

            // The page is added to the container before being returned, as PagerAdapter requires
            // when the view itself is the key.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Hides the spinner and shows a message-only dialog, which the default cancelable setting lets
     * back or an outside tap close.
     */
    private void showDownloadStatus(String message) {
        progress_loading.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Creates the ad helper, kept in a field for the activity's lifetime, and loads the banner.
     */
    private void prepareAds() {
        adNetworkHelper = new AdNetworkHelper(this);
        adNetworkHelper.loadBannerAd(true);
    }

}
