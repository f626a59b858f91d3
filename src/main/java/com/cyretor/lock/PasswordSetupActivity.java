/*
 * Runs a two-round setup of a six-digit numeric password on an on-screen keypad. Each key's view
 * tag drives handleButtonClick, which routes digits into passwordSequence and redraws six dot
 * images. When the sixth digit arrives, handlePasswordComplete runs after a short delay. Round one
 * stores the entry in firstPassword and switches currentStep to 2. Round two compares against it,
 * then either saves a salted hash, returns RESULT_OK and closes, or plays a mismatch animation and
 * restarts from round one.
 */
package com.cyretor.lock;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PasswordSetupActivity extends AppCompatActivity {

    // 界面元素

    private TextView promptText;
    private FrameLayout passwordDotsContainer;

    // 状态变量
    private List<ImageView> passwordDots = new ArrayList<>();
    /**
     * Holds the digits as strings taken from button tags, never more than six.
     */
    private List<String> passwordSequence = new ArrayList<>();
    private int currentStep = 1; // 1=第一次输入, 2=确认输入
    /**
     * Stays empty until round one completes; resetPasswordFlow empties it again.
     */
    private String firstPassword = "";

    @SuppressLint({"MissingInflatedId", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentStatusBar();

        // 布局加载异常捕获
        try {
            setContentView(R.layout.activity_password_setup);

            // 初始化界面元素
            TextView titleText = findViewById(R.id.title_text);
            promptText = findViewById(R.id.prompt_text);
            passwordDotsContainer = findViewById(R.id.password_dots_container);
            initPasswordDots();
            setupNumpad();
            updatePromptText();
        } catch (Exception e) {
            Log.e("PasswordSetup", "初始化失败", e);
            Toast.makeText(this, "初始化失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // 初始化密码圆点
    private void initPasswordDots() {
        // Clearing first keeps the list at exactly six entries if this runs again, which the index
        // math in handleDelete and updatePasswordDots depends on.
        passwordDots.clear();  // 先清空列表
        int[] dotIds = {
                R.id.dot1, R.id.dot2, R.id.dot3,
                R.id.dot4, R.id.dot5, R.id.dot6
        };

        for (int id : dotIds) {
            ImageView dot = findViewById(id);
            dot.setImageResource(R.drawable.password_dot_empty_setup);  // 使用专用资源
            passwordDots.add(dot);
        }
    }

    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility"})
    private void setupNumpad() {
        final int[] buttonIds = {
                R.id.btn_1, R.id.btn_2, R.id.btn_3,
                R.id.btn_4, R.id.btn_5, R.id.btn_6,
                R.id.btn_7, R.id.btn_8, R.id.btn_9,
                R.id.btn_cancel, R.id.btn_0, R.id.btn_backspace
        };

        // 背景创建（复用drawable）
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(Color.parseColor("#4D4D4D"));
        normal.setStroke(2, Color.parseColor("#333333"));

        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(Color.parseColor("#707070"));
        pressed.setStroke(2, Color.parseColor("#505050"));

        // Pressed is added first because a StateListDrawable uses the first state set that
        // matches; the empty set matches any state, so listed first it would hide the pressed
        // look.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);

        for (int id : buttonIds) {
            Button btn = findViewById(id);
            // Buttons absent from the layout are skipped.
            if (btn != null) {
                // 重置所有可能影响点击事件的属性
                btn.setBackground(null);
                btn.setBackground(bg);
                btn.setTextColor(Color.WHITE);

                // 设置点击监听
                btn.setOnClickListener(this::handleButtonClick);

                // 特殊处理退格键
                if (id == R.id.btn_backspace) {
                    btn.setText("⌫");
                    btn.setTextSize(24f);
                }
            }
        }
    }

    // 点击监听器
    private void handleButtonClick(View v) {
        // Keys are told apart by view tag, not by id: "backspace" and "cancel" are special, every
        // other tag is passed on as a digit, and untagged views do nothing.
        String tag = (String) v.getTag();
        if (tag == null) return;

        switch (tag) {
            case "backspace":
                handleDelete();
                break;
            case "cancel":
                // Cancel closes the screen without calling setResult, so nothing is saved.
                finish();
                break;
            default:
                handleDigit(tag);
        }
    }

    private void setTransparentStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The layout flags let content extend under the status bar while keeping inset handling
        // stable.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @SuppressLint("MissingPermission")
    private void handleDigit(String digit) {

        // Digits are ignored once six are entered, while the completion delay is pending.
        if (passwordSequence.size() >= 6) return;

        // 添加数字
        passwordSequence.add(digit);
        // The pressed button is found again by building its resource name from the digit, e.g. tag
        // "7" looks up the id btn_7.
        animateDigitPress(findViewById(getButtonId(digit)));


        // 更新密码圆点
        updatePasswordDots();
        if (passwordSequence.size() == 6) {  // 输入完成6位时振动
            try {
                // A missing vibrator or a thrown error only logs; entry still continues to
                // completion.
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(30);  // 固定30ms短振动
                }
            } catch (Exception e) {
                Log.e("Vibrate", "振动权限未开启");
            }
        }
        // 当输入满6位时
        if (passwordSequence.size() == 6) {
            // The 150 ms delay lets the sixth filled dot show before the round is evaluated and
            // the dots are cleared.
            new Handler().postDelayed(() -> {
                handlePasswordComplete();
            }, 150 );
        }
    }

    // 获取按钮ID（用于数字键）
    private int getButtonId(String digit) {
        // Returns 0 when no id of that name exists.
        return getResources().getIdentifier(
                "btn_" + digit,
                "id",
                getPackageName()
        );
    }

    // 数字按下动画
    private void animateDigitPress(View button) {
        // Shrinks the key to 80% over 100 ms; scaleUp, delayed by the same 100 ms, springs it back
        // to full size over 200 ms with overshoot, about 300 ms in all.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(button,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f));
        scaleDown.setDuration(100);  // 按下时间
        scaleDown.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator scaleUp = ObjectAnimator.ofPropertyValuesHolder(button,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f));
        scaleUp.setDuration(200);  // 恢复时间
        scaleUp.setInterpolator(new OvershootInterpolator());

        // 链式动画：按下后自动恢复
        scaleDown.start();
        scaleUp.setStartDelay(100);  // 在按下动画结束后立即开始恢复
        scaleUp.start();
    }

    // 删除输入
    private void handleDelete() {
        // A full sequence means a completion or mismatch delay is pending, so backspace is
        // ignored then, as extra digits are.
        if (!passwordSequence.isEmpty() && passwordSequence.size() < 6) {
            // The last filled dot sits at index size-1, e.g. with four digits it is index 3; it is
            // animated before the removal changes the size.
            ImageView lastDot = passwordDots.get(passwordSequence.size() - 1);
            animateDotDeactivation(lastDot);
            passwordSequence.remove(passwordSequence.size() - 1);
            updatePasswordDots();
        }
    }

    // 圆点失活动画
    private void animateDotDeactivation(ImageView dot) {
        // Only the horizontal scale pulses 1 → 0.7 → 1 over 300 ms; the image itself turns empty
        // at once through updatePasswordDots.
        ObjectAnimator deactivate = ObjectAnimator.ofFloat(dot, "scaleX",
                1f, 0.7f, 1f);
        deactivate.setDuration(300);
        deactivate.start();
    }

    private void updatePasswordDots() {
        for (int i = 0; i < passwordDots.size(); i++) {
            ImageView dot = passwordDots.get(i);
            // E.g. with three digits, dots 0–2 show filled and dots 3–5 empty.
            if (i < passwordSequence.size()) {
                // 立即设置填充状态
                dot.setImageResource(R.drawable.password_dot_filled_setup);
            } else {
                dot.setImageResource(R.drawable.password_dot_empty_setup);
            }
        }
    }

    // 流程控制
    private void handlePasswordComplete() {
        // Joins the digit strings with no separator, e.g. [1,2,3,4,5,6] becomes "123456".
        String current = TextUtils.join("", passwordSequence);

        if (currentStep == 1) {
            // 第一次输入完成
            firstPassword = current;
            passwordSequence.clear();
            // Step 2 now compares new input with firstPassword, starting from six empty dots.
            currentStep = 2;
            updatePasswordDots();

            // 过渡动画
            animateDotsClear();
            updatePromptText();
        } else {
            // 确认输入完成
            if (current.equals(firstPassword)) {
                // The hash is written before the success animation; the raw entry goes back to the
                // caller only in the new_password extra, after 1.2 s.
                savePassword(current);
                animateSuccess();
                new Handler().postDelayed(() -> {
                    setResult(RESULT_OK, new Intent().putExtra("new_password", current));
                    finish();
                }, 1200);
            } else {
                // The 1.5 s delay outlasts the 1 s flash and 0.5 s shake started by
                // animateMismatch before the flow restarts.
                animateMismatch();
                // 1.5秒后重置
                new Handler().postDelayed(this::resetPasswordFlow, 1500);
            }
        }
    }


    private void animateDotsClear() {
        // 从右向左依次清空
        for (int i = passwordDots.size() - 1; i >= 0; i--) {
            ImageView dot = passwordDots.get(i);
            ObjectAnimator fade = ObjectAnimator.ofFloat(dot, "alpha", 1f, 0.2f, 1f);
            // The delay grows from right to left: the last dot (index 5) starts at 0 ms and the
            // first at 500 ms, so with 200 ms each the sweep ends at 700 ms.
            fade.setStartDelay((passwordDots.size() - i - 1) * 100);
            fade.setDuration(200);
            fade.start();
        }
    }

    // 完整重置逻辑（包括错误恢复）
    private void resetPasswordFlow() {
        // A mismatch discards firstPassword too, so the user must enter both rounds again.
        passwordSequence.clear();
        firstPassword = "";
        currentStep = 1;
        updatePasswordDots();
        updatePromptText();
        // Undoes the red text and any leftover background left by animateMismatch.
        promptText.setTextColor(Color.WHITE);  // 恢复提示文字颜色
        passwordDotsContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    private void updatePromptText() {
        if (currentStep == 1) {
            promptText.setText("请设置6位数字密码");
        } else {
            promptText.setText("请再次输入密码");
        }
    }

    private void savePassword(String password) {
        SharedPreferences prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        // Only a salted hash is stored: the Base64 salt under "password_salt" and the Base64
        // PBKDF2WithHmacSHA1 hash (100000 rounds, 256 bits) under "password". apply() writes them
        // in the background.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(password.toCharArray(), salt, 100000, 256)).getEncoded();
            prefs.edit().putString("password_salt", Base64.encodeToString(salt, Base64.NO_WRAP))
                    .putString("password", Base64.encodeToString(hash, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            // A failure to get or run the key factory becomes an unchecked exception, and nothing
            // is written to preferences.
            throw new IllegalStateException(e);
        }
    }

    private void animateSuccess() {
        // 成功动画
        promptText.setText("密码设置成功!");
        // 圆点依次跳动
        for (int i = 0; i < passwordDots.size(); i++) {
            ImageView dot = passwordDots.get(i);
            ObjectAnimator jump = ObjectAnimator.ofFloat(dot, "translationY", 0, -20, 0);
            // Dots start 80 ms apart, the last at 400 ms and ending at 800 ms, inside the 1.2 s
            // wait before finish.
            jump.setStartDelay(i * 80);
            jump.setDuration(400);
            jump.setInterpolator(new BounceInterpolator());
            jump.start();
        }
    }

    private void animateMismatch() {
        promptText.setText("密码不匹配，请重新设置");
        promptText.setTextColor(ContextCompat.getColor(this, R.color.errorRed));

        // 背景色动画
        ValueAnimator colorAnim = ValueAnimator.ofArgb(
                Color.TRANSPARENT,
                Color.WHITE,
                Color.TRANSPARENT
        );
        colorAnim.setDuration(1000);
        // Each frame writes the interpolated ARGB value to the container, flashing transparent →
        // white → transparent over one second.
        colorAnim.addUpdateListener(animator ->
                passwordDotsContainer.setBackgroundColor((int) animator.getAnimatedValue())
        );
        colorAnim.start();


        // The pixel offsets shrink toward 0, so the container ends where it started after 500 ms.
        ObjectAnimator shake = ObjectAnimator.ofFloat(passwordDotsContainer, "translationX",
                0, 30, -20, 15, -10, 5, 0);
        shake.setDuration(500);
        shake.start();
    }
}
