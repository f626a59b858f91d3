package android.app.wallpaper;

/**
 * Test-only stand-in. Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its
 * method signatures, and the SDK 35 runtime lacks it, so WallpaperManager could not load in tests.
 * Nothing calls it on SDK 35: it only has to exist.
 */
public final class WallpaperDescription {
}
