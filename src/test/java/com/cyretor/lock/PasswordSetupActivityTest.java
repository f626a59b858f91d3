/*
 * Drives the password setup screen in Robolectric by clicking keypad views found by tag, advancing
 * the paused main looper so delayed transitions run, and reading the prompt text and the six dot
 * drawables. The tests cover the set-and-confirm flow, with the stored salted hash and the
 * returned result, then a mismatch that restarts from the first entry, and finally backspace, the
 * six-digit limit and cancel.
 */
package com.cyretor.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PasswordSetupActivityTest {

    private PasswordSetupActivity activity;

    @Before
    public void launch() {
        activity = Launcher.launch(PasswordSetupActivity.class).get();
    }

    /**
     * Keys are space-separated view tags such as "1" or "backspace", looked up under the content
     * root and clicked in order.
     */
    private void press(String keys) {
        for (String tag : keys.split(" ")) {
            activity.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
        }
    }

    /**
     * Robolectric's main looper is paused, so posted delayed messages run only when its clock is
     * advanced by this amount.
     */
    private void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String prompt() {
        return ((TextView) activity.findViewById(R.id.prompt_text)).getText().toString();
    }

    /**
     * A dot counts as filled when its GradientDrawable has a colour state list set; null is read
     * as empty.
     */
    private int filledDots() {
        int filled = 0;
        int[] dots = {R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5, R.id.dot6};
        for (int id : dots) {
            GradientDrawable dot = (GradientDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
            if (dot.getColor() != null) filled++;
        }
        return filled;
    }

    @Test
    public void setAndConfirmStoresPasswordAndReturnsIt() throws Exception {
        assertEquals("请设置6位数字密码", prompt());
        press("1 2 3 4 5 6");
        assertEquals(6, filledDots());
        // After a full first entry, 150 ms is enough for the switch to the confirm prompt with all
        // dots cleared.
        wait(150);
        assertEquals("请再次输入密码", prompt());
        assertEquals(0, filledDots());

        press("1 2 3 4 5 6");
        wait(150);
        assertEquals("密码设置成功!", prompt());
        // Only a salted PBKDF2 hash of the password is stored.
        SharedPreferences prefs = activity.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
        // The salt is decoded and the same PBKDF2 derivation (100000 iterations, 256-bit key) is
        // recomputed, so the stored value can be checked against the typed digits.
        byte[] salt = Base64.getDecoder().decode(prefs.getString("password_salt", ""));
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec("123456".toCharArray(), salt, 100000, 256)).getEncoded();
        assertEquals(Base64.getEncoder().encodeToString(hash), prefs.getString("password", null));
        assertFalse(activity.isFinishing());
        // The activity finishes only after a further delay, and 1200 ms covers it; the result
        // carries the new password in the new_password extra.
        wait(1200);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("123456", shadow.getResultIntent().getStringExtra("new_password"));
    }

    @Test
    public void mismatchStartsAgainFromTheFirstEntry() {
        press("1 2 3 4 5 6");
        wait(150);
        press("6 5 4 3 2 1");
        wait(150);
        TextView promptText = activity.findViewById(R.id.prompt_text);
        assertEquals("密码不匹配，请重新设置", prompt());
        assertEquals(activity.getColor(R.color.errorRed), promptText.getCurrentTextColor());
        // The mismatch message stays for a while; after 1500 ms the screen is back at the first
        // prompt with no dots filled.
        wait(1500);
        assertEquals("请设置6位数字密码", prompt());
        assertEquals(0, filledDots());

        press("6 5 4 3 2 1");
        wait(150);
        assertEquals("请再次输入密码", prompt());
        // A mismatched pair must leave nothing saved under password in lock_prefs.
        assertFalse(activity.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE).contains("password"));
    }

    @Test
    public void backspaceSeventhDigitAndCancel() {
        // Backspace with nothing entered leaves zero dots; later, 7 8 9 then backspace leaves two
        // dots, for the digits 7 and 8.
        press("backspace");
        assertEquals(0, filledDots());
        press("7 8 9");
        press("backspace");
        assertEquals(2, filledDots());
        press("9 0 1 2 3");
        assertEquals(6, filledDots());
        wait(150);
        press("7 8 9 0 1 2");
        wait(150);
        // The seventh digit (3) was ignored: 789012 was the first entry.
        assertEquals("密码设置成功!", prompt());

        press("cancel");
        assertTrue(activity.isFinishing());
    }
}
