/*
 * Lets the user preview and choose lock-screen clock settings (one of three clock layouts, a text
 * color from six presets, and whether a lunar date line shows) and pick a new lock-screen
 * wallpaper. onCreate binds the views and reads the saved style, color and lunar flag from the
 * "lock_settings" preferences. After that, each spinner, color-grid or switch change updates the
 * shared fields currentStyleId, currentColor and showLunar and redraws the preview through
 * applyStyleAndColor or updateLunarPreview. Nothing is saved until the save button writes those
 * three fields back under the same keys and closes the screen. The preview background loads off
 * the main thread, trying the lock wallpaper, then the system wallpaper, then a bundled image.
 */
package com.cyretor.lock;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PersonalizeActivity extends AppCompatActivity {

    private TextView previewTime;
    private TextView previewStatusTime;
    private TextView previewDateBottom;
    private TextView previewDateTop;
    private ImageView previewWallpaper;
    private Button btnChangeWallpaper;
    private CardView previewCard;
    private Spinner styleSpinner;
    private GridView colorGrid;
    private Button saveButton;
    /**
     * Style number from 1 to 3; it equals the spinner position plus one and selects the branch in
     * applyStyleAndColor and updateLunarPreview.
     */
    private int currentStyleId = 1;
    /**
     * Packed ARGB color used for the clock text; dates and the lunar line use it at 70% of its
     * alpha.
     */
    private int currentColor = Color.WHITE;
    /**
     * Request code that onActivityResult matches to recognize the result of the image picker
     * started by the wallpaper button.
     */
    private static final int PICK_WALLPAPER_REQUEST = 100;

    // 预设颜色
    private int[] presetColors = {
            Color.WHITE, Color.parseColor("#81D4FA"), Color.parseColor("#C5E1A5"),
            Color.parseColor("#FFCC80"), Color.parseColor("#F48FB1"), Color.parseColor("#B39DDB")
    };

    /**
     * Takes an Activity so the new screen starts in the caller's task without extra intent flags.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, PersonalizeActivity.class);
        context.startActivity(intent);
    }

    private LinearLayout previewDateBottomContainer;

    private LinearLayout previewDateTopContainer;
    private TextView previewLunarText;

    private TextView previewLunarTextStyle2;

    /**
     * Holder for style 2, which shows hours and minutes as separate texts around a colon view.
     */
    private FrameLayout previewStyle2Container;
    private TextView previewHours;
    private TextView previewColon;
    private TextView previewMinutes;

    /**
     * Holder for style 3, which shows each of the four clock digits in its own text view.
     */
    private FrameLayout previewStyle3Container;
    private TextView previewHourTen;
    private TextView previewHourOne;
    private TextView previewMinuteTen;
    private TextView previewMinuteOne;

    private SwitchCompat lunarSwitch;

    /**
     * Working copy of the lunar switch; it reaches storage only through saveSettings.
     */
    private boolean showLunar = false;

    /**
     * Kept so showPermissionRequiredDialog can tell whether a prompt is already on screen.
     */
    private AlertDialog permissionDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On versions before R this check always passes and no prompt appears.
        if (!hasManageExternalStoragePermission()) {
            showPermissionRequiredDialog();
        }

        // Lets the layout extend beneath a transparent status bar, so the preview looks like a
        // full lock screen.
        setTransparentStatusBar();
        setContentView(R.layout.activity_personalize);

        // 初始化视图
        previewTime = findViewById(R.id.preview_time);
        previewStatusTime = findViewById(R.id.preview_status_time);
        previewDateBottom = findViewById(R.id.preview_date_bottom);
        previewDateTop = findViewById(R.id.preview_date_top);
        previewWallpaper = findViewById(R.id.preview_wallpaper);
        btnChangeWallpaper = findViewById(R.id.btn_change_wallpaper);
        previewCard = findViewById(R.id.preview_card);
        previewDateBottomContainer = findViewById(R.id.preview_date_bottom_container);
        previewDateTopContainer = findViewById(R.id.preview_date_top_container);
        previewLunarText = findViewById(R.id.preview_lunar_text);

        previewLunarTextStyle2 = findViewById(R.id.preview_lunar_text_style2);

        previewStyle2Container = findViewById(R.id.preview_style2_container);
        previewHours = findViewById(R.id.preview_hours);
        previewColon = findViewById(R.id.preview_colon);
        previewMinutes = findViewById(R.id.preview_minutes);

        previewStyle3Container = findViewById(R.id.preview_style3_container);
        previewHourTen = findViewById(R.id.preview_hour_ten);
        previewHourOne = findViewById(R.id.preview_hour_one);
        previewMinuteTen = findViewById(R.id.preview_minute_ten);
        previewMinuteOne = findViewById(R.id.preview_minute_one);

        styleSpinner = findViewById(R.id.style_spinner);
        colorGrid = findViewById(R.id.color_grid);
        saveButton = findViewById(R.id.save_button);
        lunarSwitch = findViewById(R.id.lunar_switch);

        // 初始化预览壁纸
        setPreviewWallpaper();

        // 设置样式下拉框
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.clock_styles, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        styleSpinner.setAdapter(adapter);

        // 加载保存的设置
        SharedPreferences prefs = getSharedPreferences("lock_settings", MODE_PRIVATE);
        // Defaults match the field initializers, so a first run shows style 1 in white with the
        // lunar line off.
        currentStyleId = prefs.getInt("clock_style", 1);
        currentColor = prefs.getInt("text_color", Color.WHITE);
        showLunar = prefs.getBoolean("show_lunar", false);



        // Style ids start at 1 while spinner positions start at 0, so style 2 selects position 1.
        // The item listener is attached further down, so applyStyleAndColor is called directly
        // here to draw the saved settings.
        styleSpinner.setSelection(currentStyleId - 1);
        applyStyleAndColor();

        // The saved state is restored before the listener is attached, so restoring it does not
        // trigger a redraw.
        lunarSwitch.setChecked(showLunar);
        lunarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the lunar line depends on this flag, so the narrower update is enough.
                showLunar = isChecked;
                updateLunarPreview(); // 更新预览
            }
        });

        // 设置颜色选择网格
        ColorAdapter colorAdapter = new ColorAdapter(presetColors, currentColor);
        colorGrid.setAdapter(colorAdapter);

        // 颜色点击事件
        colorGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Position maps directly into presetColors because the adapter was filled from that
            // array in the same order.
            currentColor = presetColors[position];
            applyStyleAndColor();
            // 更新选中状态
            colorAdapter.setSelectedPosition(position);
            // Redraws the grid cells so the check mark moves from the old position to the new one.
            colorAdapter.notifyDataSetChanged();
        });

        // 样式选择监听
        styleSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Position 0 becomes style 1, keeping the field in the same 1-based range that
                // saveSettings stores.
                currentStyleId = position + 1;
                applyStyleAndColor();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        // 保存按钮
        saveButton.setOnClickListener(v -> {
            // Settings are written before finish so the choice survives leaving the screen;
            // leaving any other way discards the changes.
            saveSettings();
            Toast.makeText(this, "锁屏个性化设置已保存", Toast.LENGTH_SHORT).show();
            finish();
        });

        btnChangeWallpaper.setOnClickListener(v -> {
            // The chosen image comes back in onActivityResult under PICK_WALLPAPER_REQUEST.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_WALLPAPER_REQUEST);
        });
    }


    private void setTransparentStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // These layout flags start the content at the top of the screen under the status bar and
        // keep the insets stable when the bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Returns true below Android R, where all-files access is not a separate grant, so only R and
     * later ever prompt.
     */
    private boolean hasManageExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return true;
    }

    private void showPermissionRequiredDialog() {
        // onCreate and onResume both ask on the first start; one dialog is enough.
        if (permissionDialog != null && permissionDialog.isShowing()) return;
        // Touching outside the dialog or pressing back does not close it; only its two buttons do,
        // and cancel leaves the screen usable without the grant.
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle("需要文件权限")
                .setMessage("此功能需要访问所有文件的权限，请前往设置开启权限")
                .setPositiveButton("去设置", (dialog, which) -> openManageAppSettings())
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }

    private void openManageAppSettings() {
        // Does nothing below R, where showPermissionRequiredDialog is never reached anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // Opens the all-files access page; if no activity handles that action, the catch
                // opens the app's own details page instead, addressed by a package URI.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    private void setPreviewWallpaper() {
        // Decoding wallpapers can be slow, so the lookup runs in the background and only the
        // result touches views.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(PersonalizeActivity.this);
                    // Fallback order: dedicated lock wallpaper, then system wallpaper, then the
                    // bundled default image. Any exception along the way yields null, which
                    // onPostExecute turns into a plain background color.
                    Bitmap lockWallpaperBitmap = getLockWallpaperBitmap(wallpaperManager);

                    if (lockWallpaperBitmap != null) {
                        return lockWallpaperBitmap;
                    }

                    Drawable systemWallpaper = getSystemWallpaper(wallpaperManager);
                    if (systemWallpaper != null) {
                        return drawableToBitmap(systemWallpaper);
                    }

                    return BitmapFactory.decodeResource(getResources(), R.drawable.default_preview_bg);
                } catch (Exception e) {
                    Log.e("PersonalizeActivity", "加载壁纸失败", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Skips view updates once the activity is finishing, since the task can complete
                // after the user leaves.
                if (bitmap != null && !isFinishing()) {
                    previewWallpaper.setImageBitmap(bitmap);
                } else if (!isFinishing()) {
                    previewWallpaper.setBackgroundColor(ContextCompat.getColor(PersonalizeActivity.this, R.color.default_preview_bg));
                }
            }
        }.execute();
    }

    /**
     * Returns null when neither route yields a lock wallpaper, which sends setPreviewWallpaper on
     * to the system wallpaper.
     */
    private Bitmap getLockWallpaperBitmap(WallpaperManager wallpaperManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Yields null when no separate lock wallpaper is set, letting the code fall
                // through to the reflective attempt.
                android.os.ParcelFileDescriptor pfd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
                if (pfd != null) {
                    java.io.FileDescriptor fd = pfd.getFileDescriptor();
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
                    // The descriptor is closed after decoding, since the decoded bitmap no longer
                    // needs the file.
                    pfd.close();
                    return bitmap;
                }
            } catch (IOException e) {
                Log.e("PersonalizeActivity", "官方API获取锁屏壁纸失败", e);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Looks up a method by name at runtime; a device without it throws, and the catch
                // logs this so the caller still gets null.
                java.lang.reflect.Method method = wallpaperManager.getClass().getMethod("getLockWallpaper");
                Drawable lockDrawable = (Drawable) method.invoke(wallpaperManager);
                if (lockDrawable != null) {
                    return drawableToBitmap(lockDrawable);
                }
            } catch (Exception e) {
                Log.e("PersonalizeActivity", "反射方法获取锁屏壁纸失败", e);
            }
        }

        return null;
    }

    /**
     * From N upward the public getDrawable is called directly; below that the same method is
     * reached through reflection, returning null if the call fails.
     */
    private Drawable getSystemWallpaper(WallpaperManager wallpaperManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return wallpaperManager.getDrawable();
        }
        try {
            java.lang.reflect.Method method = WallpaperManager.class.getMethod("getDrawable");
            return (Drawable) method.invoke(wallpaperManager);
        } catch (Exception e) {
            Log.e("PersonalizeActivity", "获取系统壁纸失败", e);
            return null;
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable already holds a bitmap, which is returned as is rather than redrawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Drawables without an intrinsic size report -1, so the sizes are clamped to at least 1; a
        // plain color drawable thus becomes a 1x1 bitmap filled with its color.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a missing result intent.
        if (requestCode == PICK_WALLPAPER_REQUEST && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImage = data.getData();
                java.io.InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                // The image is decoded at full size and shown in the preview before being applied
                // as the lock wallpaper; the toast then reports which outcome occurred.
                Bitmap selectedBitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                previewWallpaper.setImageBitmap(selectedBitmap);
                Toast.makeText(this, setLockScreenWallpaper(selectedBitmap) ? "壁纸已更新" : "设置壁纸失败",
                        Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "设置壁纸失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Returns false when WallpaperManager fails to set the wallpaper, so the caller can say so.
    private boolean setLockScreenWallpaper(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // A null crop hint uses the whole image, true allows the system to back it up, and
                // FLAG_LOCK targets only the lock screen, leaving the home wallpaper unchanged.
                WallpaperManager.getInstance(this).setBitmap(
                        bitmap, null, true, WallpaperManager.FLAG_LOCK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void applyStyleAndColor() {
        // 先隐藏各样式专用的视图
        previewDateBottomContainer.setVisibility(View.GONE);
        previewDateTopContainer.setVisibility(View.GONE);
        previewStyle2Container.setVisibility(View.GONE);
        previewStyle3Container.setVisibility(View.GONE);
        previewTime.setVisibility(View.VISIBLE);
        previewLunarText.setVisibility(View.GONE);

        previewLunarTextStyle2.setVisibility(View.GONE);

        // The time is read once, so every text in the preview shows the same minute.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String date = new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(calendar.getTime());

        // The status bar time is zero-padded for all styles: 9:05 becomes "09:05".
        previewStatusTime.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));

        switch (currentStyleId) {
            case 1: // 样式1: 大号时间
                previewDateBottomContainer.setVisibility(View.VISIBLE);
                previewTime.setVisibility(View.VISIBLE);
                previewTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 96);
                previewTime.setTypeface(Typeface.DEFAULT_BOLD);
                // The hour is not padded here, so 9:05 shows as "9:05" and 13:45 as "13:45".
                previewTime.setText(String.format(Locale.getDefault(), "%d:%02d", hour, minute));
                previewDateBottom.setText(date);

                break;
            case 2: // 样式2: 时、分分开显示
                previewDateTopContainer.setVisibility(View.VISIBLE);
                previewStyle2Container.setVisibility(View.VISIBLE);
                previewTime.setVisibility(View.GONE);
                // Style 2 pads both parts: 9:05 shows "09" and "05" on either side of the colon
                // view.
                previewHours.setText(String.format(Locale.getDefault(), "%02d", hour));
                previewMinutes.setText(String.format(Locale.getDefault(), "%02d", minute));
                previewDateTop.setText(date);

                break;
            case 3: // 样式3: 逐位数字
                previewDateBottomContainer.setVisibility(View.VISIBLE);
                previewStyle3Container.setVisibility(View.VISIBLE);
                previewTime.setVisibility(View.GONE);
                // Integer division and remainder split each value into digits; 9:05 gives 0, 9, 0
                // and 5, and 23:47 gives 2, 3, 4 and 7.
                previewHourTen.setText(String.valueOf(hour / 10));
                previewHourOne.setText(String.valueOf(hour % 10));
                previewMinuteTen.setText(String.valueOf(minute / 10));
                previewMinuteOne.setText(String.valueOf(minute % 10));
                previewDateBottom.setText(date);

                break;
        }

        // Dates are shown at 70% of the chosen alpha; for opaque white, 255 times 0.7 is 178.5,
        // which rounds to 179.
        int dateColor = adjustColorAlpha(currentColor, 0.7f);

        previewStatusTime.setTextColor(currentColor);
        previewDateTop.setTextColor(dateColor);
        previewDateBottom.setTextColor(dateColor);

        // Only the active style's digits are recolored; hidden ones keep their old color until
        // their style is chosen again and these lines run for them.
        if (currentStyleId == 1) {
            previewTime.setTextColor(currentColor);
        }
        if (currentStyleId == 2) {
            previewHours.setTextColor(currentColor);
            previewColon.setTextColor(currentColor);
            previewMinutes.setTextColor(currentColor);
        }
        if (currentStyleId == 3) {
            previewHourTen.setTextColor(currentColor);
            previewHourOne.setTextColor(currentColor);
            previewMinuteTen.setTextColor(currentColor);
            previewMinuteOne.setTextColor(currentColor);
        }

        // Must run last because the reset above hid both lunar views; this call shows again the
        // one belonging to the current style when the switch is on.
        updateLunarPreview();

    }

    /**
     * Styles 1 and 3 share one lunar view while style 2 has its own; any other style id changes
     * nothing here.
     */
    private void updateLunarPreview() {
        Calendar calendar = Calendar.getInstance();
        // The lunar text is set even while hidden, so it is current whenever the switch turns it
        // on.
        String lunarDate = LunarUtil.getLunarDate(calendar);

        switch (currentStyleId) {
            case 1:
            case 3:
                if (previewLunarText != null) {
                    previewLunarText.setText(lunarDate);
                    previewLunarText.setVisibility(showLunar ? View.VISIBLE : View.GONE);
                    previewLunarText.setTextColor(adjustColorAlpha(currentColor, 0.7f));
                }
                break;
            case 2: // 样式2 - 使用样式2专用的农历TextView
                if (previewLunarTextStyle2 != null) {
                    previewLunarTextStyle2.setText(lunarDate);
                    previewLunarTextStyle2.setVisibility(showLunar ? View.VISIBLE : View.GONE);
                    previewLunarTextStyle2.setTextColor(adjustColorAlpha(currentColor, 0.7f));
                }
                break;
        }
    }

    /**
     * Converts density-independent pixels to whole pixels: 8 dp at density 2.0 gives 16.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Keeps red, green and blue and scales only alpha; a ratio of 0.7 on alpha 200 gives 140.
     */
    private int adjustColorAlpha(int color, float alphaRatio) {
        int alpha = Math.round(Color.alpha(color) * alphaRatio);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    private void saveSettings() {
        // Keys must match those read in onCreate. apply updates the values in memory at once and
        // writes to disk in the background, so finishing right after does not lose them.
        SharedPreferences.Editor editor = getSharedPreferences("lock_settings", MODE_PRIVATE).edit();
        editor.putInt("clock_style", currentStyleId);
        editor.putInt("text_color", currentColor);
        editor.putBoolean("show_lunar", showLunar);
        editor.apply();
    }

    // 颜色适配器
    private class ColorAdapter extends ArrayAdapter<Integer> {
        /**
         * Index of the color shown with a check mark, or -1 when the saved color is not one of the
         * presets; in that case no cell is marked.
         */
        private int selectedPosition = -1;

        public ColorAdapter(int[] colors, int currentColor) {
            // Resource id 0 is passed because getView inflates its own cell layout; colors are
            // added one by one so they keep the preset order.
            super(PersonalizeActivity.this, 0);
            for (int color : colors) {
                add(color);
            }
            setSelectedColor(currentColor);
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        public void setSelectedColor(int color) {
            for (int i = 0; i < getCount(); i++) {
                // getItem returns an Integer, which is unboxed for the comparison, so colors match
                // by value; the first match wins.
                if (getItem(i) == color) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so the steps below reset background and check mark each time
            // rather than relying on the cell's earlier state.
            if (convertView == null) {
                convertView = View.inflate(PersonalizeActivity.this, R.layout.item_color, null);
            }

            View colorView = convertView.findViewById(R.id.color_view);
            ImageView checkIcon = convertView.findViewById(R.id.check_icon);

            int color = getItem(position);
            colorView.setBackgroundColor(color);

            // 按颜色深浅选择背景样式
            if (isLightColor(color)) {
                // Light and dark colors get different frame drawables, each tinted with the cell's
                // own color.
                colorView.setBackgroundResource(R.drawable.bg_color_item_light);
                colorView.getBackground().setTint(color);
            } else {
                colorView.setBackgroundResource(R.drawable.bg_color_item_dark);
                colorView.getBackground().setTint(color);
            }

            // 显示选中状态
            if (position == selectedPosition) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE, so marked and
                // unmarked cells are laid out alike.
                checkIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private boolean isLightColor(int color) {
            // Weights the channels by perceived brightness and counts the color as light when
            // darkness is under 0.4, which means weighted brightness above 153. White gives
            // darkness 0 and counts as light; mid gray 128,128,128 gives about 0.498 and counts as
            // dark.
            double darkness = 1 - (0.299 * Color.red(color) +
                    0.587 * Color.green(color) +
                    0.114 * Color.blue(color)) / 255;
            return darkness < 0.4;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks again on every return, so coming back from settings without granting access shows
        // the prompt again, while a granted permission stops it.
        if (!hasManageExternalStoragePermission()) {
            showPermissionRequiredDialog();
        }
    }
}
