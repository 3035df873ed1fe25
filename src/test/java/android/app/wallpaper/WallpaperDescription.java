package android.app.wallpaper;

/** Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class; SDK 35 lacks it, so tests give it an empty one. */
public class WallpaperDescription {
}
