/*
 * Draws a RasterClockView onto a canvas that records each drawText string, then checks that the
 * joined strings equal the current time as HHmm.
 */
package com.cyretor.lock;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RasterClockViewTest {

    @Test
    public void drawsTheCurrentHourAndMinuteDigits() {
        RasterClockView view = new RasterClockView(RuntimeEnvironment.getApplication());
        // Layout gives the view a 400x400 size to draw into.
        view.layout(0, 0, 400, 400);
        List<String> drawn = new ArrayList<>();
        // Overriding drawText captures the strings without rendering them, so the test checks
        // which digits are drawn, not pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // The time is read before and after drawing, and either reading is accepted, so a minute
        // change during the draw still passes.
        String before = String.format("%1$tH%1$tM", Calendar.getInstance());
        view.draw(canvas);
        String after = String.format("%1$tH%1$tM", Calendar.getInstance());

        String digits = String.join("", drawn);
        assertTrue(digits, digits.equals(before) || digits.equals(after));
    }
}
