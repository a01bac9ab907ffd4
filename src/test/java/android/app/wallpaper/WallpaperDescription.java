package android.app.wallpaper;

/** Stands in for the API 36 class that Robolectric's WallpaperManager shadow refers to. */
public class WallpaperDescription {
}
