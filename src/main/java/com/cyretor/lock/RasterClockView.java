/*
 * Draws the current time as two-digit hour and minute text around the view's center. Each digit is
 * placed on its own: hour digits sit above the center and minute digits below, with the ones digit
 * lower than the tens digit. A small dot marks the exact center. The time is read fresh in onDraw,
 * so the display only advances when something triggers a redraw. The color setters cause one
 * through invalidate.
 */
package com.cyretor.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class RasterClockView extends View {

    private Paint hourPaint;
    private Paint minutePaint;

    /**
     * Overwritten at the start of every onDraw and read only there.
     */
    private int hour; // 小时
    private int minute; // 分钟

    public RasterClockView(Context context) {
        super(context);
        init();
    }

    public RasterClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RasterClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化小时画笔
        hourPaint = new Paint();
        hourPaint.setColor(Color.WHITE);
        // Paint text sizes are raw pixels, so the clock does not scale with screen density.
        hourPaint.setTextSize(120f); // 设置字体大小
        hourPaint.setAntiAlias(true);
        hourPaint.setFakeBoldText(true); // 设置字体加粗

        // 初始化分钟画笔
        minutePaint = new Paint();
        minutePaint.setColor(Color.WHITE);
        minutePaint.setTextSize(100f); // 设置字体大小
        minutePaint.setAntiAlias(true);
        minutePaint.setFakeBoldText(false); // 不加粗，与小时区分
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // 中心位置
        float centerX = getWidth() / 2;
        // Integer division happens before the float conversion. A width of 301 gives 150, not
        // 150.5.
        float centerY = getHeight() / 2;

        //绘制小时
        // 将小时转换为两位数格式
        String hourText = String.format("%02d", hour);
        
        // 文本高度
        float hourTextHeight = hourPaint.descent() - hourPaint.ascent();
        
        // 绘制第一个数字（十位）
        String firstDigit = String.valueOf(hourText.charAt(0));
        // Starts at the left edge of the whole two-digit string, so the pair is centered. If "09"
        // measured 140 px, it would start 70 px left of center.
        float x1 = centerX - hourPaint.measureText(hourText) / 2;
        // The tens digit is raised a quarter of the text height and the ones digit only a tenth,
        // giving the staggered look. With a height of 140: y1 = centerY - 35, y2 = centerY - 14.
        float y1 = centerY - hourTextHeight / 4;
        canvas.drawText(firstDigit, x1, y1, hourPaint);
        
        // 绘制第二个数字（个位）
        String secondDigit = String.valueOf(hourText.charAt(1));
        float firstDigitWidth = hourPaint.measureText(firstDigit);
        // Shifting by the tens digit's width makes the two digits touch, as in the full string.
        float x2 = centerX - hourPaint.measureText(hourText) / 2 + firstDigitWidth;
        float y2 = centerY - hourTextHeight / 10;
        canvas.drawText(secondDigit, x2, y2, hourPaint);

        // 绘制中心点
        canvas.drawCircle(centerX, centerY, 4, hourPaint);

        // 绘制分钟 - 移到下方
        // 将分钟转换为两位数格式
        String minuteText = String.format("%02d", minute);
        
        // 文本高度
        float minuteTextHeight = minutePaint.descent() - minutePaint.ascent();
        
        // 绘制第一个数字（十位）
        String firstMinuteDigit = String.valueOf(minuteText.charAt(0));
        float minuteX1 = centerX - minutePaint.measureText(minuteText) / 2;
        // Minutes sit below center: a third of the height for the tens digit and half for the ones
        // digit.
        float minuteY1 = centerY + minuteTextHeight / 3; // 向下移动
        canvas.drawText(firstMinuteDigit, minuteX1, minuteY1, minutePaint);
        
        // 绘制第二个数字（个位）
        String secondMinuteDigit = String.valueOf(minuteText.charAt(1));
        float firstMinuteDigitWidth = minutePaint.measureText(firstMinuteDigit);
        float minuteX2 = centerX - minutePaint.measureText(minuteText) / 2 + firstMinuteDigitWidth;
        float minuteY2 = centerY + minuteTextHeight / 2; // 向下移动
        canvas.drawText(secondMinuteDigit, minuteX2, minuteY2, minutePaint);
    }

    /**
     * invalidate forces onDraw, which also re-reads the current time.
     */
    public void setHourPaintColor(int color) {
        hourPaint.setColor(color);
        invalidate();
    }

    public void setMinutePaintColor(int color) {
        minutePaint.setColor(color);
        invalidate();
    }
}
