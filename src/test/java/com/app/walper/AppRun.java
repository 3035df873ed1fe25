/*
 * Base class for Robolectric tests that drive the app end to end against a local HTTP server
 * process on port 8088. The server is started before each test and stopped after it. waitFor is
 * the polling loop every helper rests on: it idles the main looper so posted work, such as
 * download results, runs while background threads finish. startApp, next and started follow
 * activity launches as Robolectric records them. The other helpers read lists, texts, icons and
 * private fields from the screens.
 */
package com.app.walper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.app.walper.adapter.AdapterFeaturedWallpaper;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.Wallpaper;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.DAO;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Runs the app under Robolectric against the stand-in server (stubs/server.py), fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    static Process server;

    @Before
    public void startServer() throws IOException {
        // Needs python3 on the path and the project root as working directory; server output goes
        // to target/server.log.
        server = new ProcessBuilder("python3", "stubs/server.py", "8088").redirectOutput(new File("target/server.log")).start();
        // Polls until a socket to the port connects, so no test request reaches a server that is
        // not yet listening.
        waitFor(() -> {
            try (Socket s = new Socket("localhost", 8088)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @After
    public void stopServer() {
        server.destroy();
        // Waits for the process to exit, so the next test's server can bind the same port.
        waitFor(() -> !server.isAlive());
    }

    /** Runs the main looper and its delayed tasks until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // 15 seconds of wall time in all; the failure message includes the latest toast to show
        // what the app last reported.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            // Runs main-looper tasks due within the next 50 ms of looper time, then sleeps 10 ms
            // of real time so background threads and the server can progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void toast(int text) {
        // Waits until the most recent toast equals the text of this string resource.
        waitFor(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the launcher activity; returns the home screen it opens, once loaded or failed. */
    static ActivityMain startApp() {
        // The splash screen is expected to start ActivityMain, which next then waits for and
        // builds.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        ActivityMain main = next(ActivityMain.class);
        // Completion is signalled by shimmer_home becoming GONE.
        waitFor(() -> main.findViewById(R.id.shimmer_home).getVisibility() == View.GONE);
        return main;
    }

    /** Waits for the next activity started, checks its class and creates it. */
    static <T extends Activity> T next(Class<T> cls) {
        // A one-element array, so the lambda can hand back the intent it pulled.
        Intent[] intent = new Intent[1];
        // Each getNextStartedActivity call consumes an intent, so the one pulled is kept rather
        // than read again.
        waitFor(() -> (intent[0] = started()) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // Built from the recorded intent so the activity sees its extras, and taken through setup
        // to the resumed state.
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** The next activity started, past the permission requests. */
    static Intent started() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The ids of the wallpapers a list shows, e.g. "5 2 1". */
    static String ids(RecyclerView list) {
        StringBuilder ids = new StringBuilder();
        // Single spaces between ids and none at the end; an empty list gives an empty string.
        for (Wallpaper w : items(list)) ids.append(ids.length() > 0 ? " " : "").append(w.id);
        return ids.toString();
    }

    static List<Wallpaper> items(RecyclerView list) {
        // Assumes the list's adapter is an AdapterFeaturedWallpaper; any other adapter fails the
        // cast.
        return ((AdapterFeaturedWallpaper) list.getAdapter()).getItems();
    }

    static String grid(Activity screen) {
        return ids(screen.findViewById(R.id.recycler_view));
    }

    static ThisApplication app() {
        return ThisApplication.getInstance();
    }

    static DAO dao() {
        // Goes through getDb with the running application, so tests use the same database instance
        // as the app.
        return AppDatabase.getDb(app()).getDAO();
    }

    static String startedClass() {
        // Throws when no activity was started, since started then returns null.
        return started().getComponent().getClassName();
    }

    /** The text of a screen's message view, or null while it is hidden. */
    static String message(Activity screen) {
        return screen.findViewById(R.id.message).getVisibility() == View.VISIBLE ? text(screen, R.id.message) : null;
    }

    static String text(Activity screen, int id) {
        // Searches the whole window from its decor view.
        return textOf(screen.getWindow().getDecorView(), id);
    }

    static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int icon(View image) {
        // The drawable resource id the image's drawable was created from, as the Robolectric
        // shadow records it.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static Object field(Object owner, Class<?> cls, String name) {
        try {
            // Looks only at fields declared on cls itself, not inherited ones, so cls must be the
            // declaring class; reflection failures become unchecked exceptions.
            java.lang.reflect.Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void click(Activity screen, int id) {
        // Fires the click listener synchronously, without touch events.
        screen.findViewById(id).performClick();
    }

    /** Lays out a list and returns its item view at this position. */
    static View item(Activity screen, int list, int pos) {
        RecyclerView view = screen.findViewById(list);
        // Measuring and laying out at 2000 by 2000 px makes the list bind holders for the items
        // that fit; a position outside that area has no holder, and the lookup below returns null.
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 2000, 2000);
        return view.findViewHolderForAdapterPosition(pos).itemView;
    }
}
