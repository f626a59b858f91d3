/*
 * Exercises the lock-screen personalisation screen: the clock-style spinner and which preview
 * containers each style shows, the colour grid and its check mark, and the lunar switch. It also
 * covers saving to lock_settings and restoring on relaunch, the wallpaper preview and image
 * picker, and the all-files access prompt. Each test starts the activity through its launcher
 * entry and then idles the paused main looper, so posted work has run before any view is read.
 */
package com.cyretor.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalizeActivityTest {

    /**
     * Holds the image files that picker results point at; JUnit removes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PersonalizeActivity activity;

    @Before
    public void setUpDevice() {
        // A device has primary external storage; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("sdcard");
        // Using Runnable::run as the executor runs AsyncTask background work on the calling
        // thread, so its results exist right after the call that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * May be called twice in one test to simulate reopening; the field then refers to the newer
     * instance.
     */
    private void launch() {
        activity = Launcher.launch(PersonalizeActivity.class).get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the selection lets the selection callback and any preview update run before
     * views are read.
     */
    private void selectStyle(int position) {
        ((Spinner) activity.findViewById(R.id.style_spinner)).setSelection(position);
        idle();
    }

    private GridView colorGrid() {
        return activity.findViewById(R.id.color_grid);
    }

    private void tapColor(int position) {
        // No item view is passed, and the id argument repeats the position.
        colorGrid().performItemClick(null, position, position);
    }

    /**
     * Builds each grid item afresh from the adapter and returns the last index whose check icon is
     * visible, or -1 when none is.
     */
    private int checkedColor() {
        int checked = -1;
        for (int i = 0; i < colorGrid().getAdapter().getCount(); i++) {
            View item = colorGrid().getAdapter().getView(i, null, colorGrid());
            if (item.findViewById(R.id.check_icon).getVisibility() == View.VISIBLE) checked = i;
        }
        return checked;
    }

    private Bitmap preview() {
        ImageView wallpaper = activity.findViewById(R.id.preview_wallpaper);
        return ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
    }

    /**
     * A single solid colour, so reading one pixel of the preview identifies which bitmap it shows.
     */
    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void eachClockStyleShowsItsOwnPreview() {
        launch();
        Spinner spinner = activity.findViewById(R.id.style_spinner);
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("样式3: 逐位数字", spinner.getAdapter().getItem(2).toString());
        // %1$tH:%1$tM formats the single Calendar argument as 24-hour hours and minutes, for
        // example 09:05.
        assertEquals(String.format("%1$tH:%1$tM", Calendar.getInstance()), text(R.id.preview_status_time));

        assertEquals(View.VISIBLE, visibility(R.id.preview_time));
        assertEquals(View.VISIBLE, visibility(R.id.preview_date_bottom_container));
        assertEquals(View.GONE, visibility(R.id.preview_style2_container));

        // Spinner positions are 0-based: position 0 shows preview_time with the date below, 1 the
        // split container with the date on top, and 2 the per-digit container with the date below.
        selectStyle(1);
        assertEquals(View.GONE, visibility(R.id.preview_time));
        assertEquals(View.VISIBLE, visibility(R.id.preview_style2_container));
        assertEquals(View.VISIBLE, visibility(R.id.preview_date_top_container));
        assertEquals(View.GONE, visibility(R.id.preview_date_bottom_container));
        assertEquals(String.format("%1$tH", Calendar.getInstance()), text(R.id.preview_hours));

        selectStyle(2);
        assertEquals(View.GONE, visibility(R.id.preview_style2_container));
        assertEquals(View.VISIBLE, visibility(R.id.preview_style3_container));
        assertEquals(View.VISIBLE, visibility(R.id.preview_date_bottom_container));
        // Style 3 shows the hour's tens digit on its own; hour 14, for example, gives "1".
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 10),
                text(R.id.preview_hour_ten));
    }

    @Test
    public void tappedColourIsCheckedAndRecoloursThePreview() {
        launch();
        // Six colours are offered, with the first one checked by default.
        assertEquals(6, colorGrid().getAdapter().getCount());
        assertEquals(0, checkedColor());

        tapColor(2);
        assertEquals(2, checkedColor());
        // Position 2 corresponds to this green, and both the clock and the status-bar time take
        // it.
        int green = Color.parseColor("#C5E1A5");
        assertEquals(green, ((TextView) activity.findViewById(R.id.preview_time)).getCurrentTextColor());
        assertEquals(green, ((TextView) activity.findViewById(R.id.preview_status_time)).getCurrentTextColor());
    }

    @Test
    public void lunarSwitchShowsTheLunarLineOfTheCurrentStyle() {
        launch();
        SwitchCompat lunarSwitch = activity.findViewById(R.id.lunar_switch);
        // The lunar line stays hidden until the switch is on, and each style has its own lunar
        // view, so changing style moves which line is visible.
        assertEquals(View.GONE, visibility(R.id.preview_lunar_text));

        lunarSwitch.setChecked(true);
        assertEquals(View.VISIBLE, visibility(R.id.preview_lunar_text));
        assertEquals(LunarUtil.getLunarDate(Calendar.getInstance()), text(R.id.preview_lunar_text));

        selectStyle(1);
        assertEquals(View.GONE, visibility(R.id.preview_lunar_text));
        assertEquals(View.VISIBLE, visibility(R.id.preview_lunar_text_style2));

        lunarSwitch.setChecked(false);
        assertEquals(View.GONE, visibility(R.id.preview_lunar_text_style2));
    }

    @Test
    public void saveStoresTheChoicesAndReopeningRestoresThem() {
        launch();
        selectStyle(2);
        tapColor(4);
        ((SwitchCompat) activity.findViewById(R.id.lunar_switch)).setChecked(true);
        // One click both writes the preferences and finishes the activity.
        activity.findViewById(R.id.save_button).performClick();

        assertEquals("锁屏个性化设置已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        int pink = Color.parseColor("#F48FB1");
        SharedPreferences prefs =
                activity.getSharedPreferences("lock_settings", Context.MODE_PRIVATE);
        // The stored style is 1-based, so spinner position 2 is saved as 3; the colour is stored
        // as its ARGB int.
        assertEquals(3, prefs.getInt("clock_style", 0));
        assertEquals(pink, prefs.getInt("text_color", 0));
        assertTrue(prefs.getBoolean("show_lunar", false));

        // Reopening must restore each saved choice: position 2, style 3's digits in pink, index 4
        // checked and the lunar line shown.
        launch();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.style_spinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, visibility(R.id.preview_style3_container));
        assertEquals(pink, ((TextView) activity.findViewById(R.id.preview_hour_ten)).getCurrentTextColor());
        assertEquals(4, checkedColor());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.lunar_switch)).isChecked());
        assertEquals(View.VISIBLE, visibility(R.id.preview_lunar_text));
    }

    @Test
    public void previewShowsTheLockWallpaperElseTheDefaultImage() throws IOException {
        launch();
        // With no lock wallpaper set, the preview shows a default image whose corner pixel is
        // 0x37474F.
        assertEquals(Color.rgb(0x37, 0x47, 0x4F), preview().getPixel(0, 0));

        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setBitmap(solid(20, 30, Color.RED), null, true, WallpaperManager.FLAG_LOCK);
        launch();
        // A height of 30 matches the 20x30 bitmap set above.
        assertEquals(30, preview().getHeight());
        assertEquals(Color.RED, preview().getPixel(0, 0));
    }

    @Test
    public void pickedImageBecomesTheLockWallpaper() throws IOException {
        launch();
        activity.findViewById(R.id.btn_change_wallpaper).performClick();
        // Changing the wallpaper starts an image pick for a result, which the test then answers
        // directly.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        File image = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40x24 blue PNG lets the test check both the preview pixel and the width of the
            // stored lock wallpaper.
            solid(40, 24, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        assertEquals("壁纸已更新", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLUE, preview().getPixel(0, 0));
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        assertEquals(40, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK).getWidth());

        // A result naming a file that does not exist must produce the failure toast.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "missing.png"))));
        assertEquals("设置壁纸失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingAllFilesAccessAsksForItInSettings() {
        launch();
        // With the default app-op mode, no dialog appears on launch.
        assertEquals(null, ShadowDialog.getLatestDialog());

        Context app = RuntimeEnvironment.getApplication();
        // Setting MANAGE_EXTERNAL_STORAGE to MODE_IGNORED makes the next launch see the all-files
        // access as missing.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("需要文件权限",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button must open the system settings page for that permission.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
