/*
 * Draws a circular progress ring. A full background circle is drawn first, then an arc in the
 * progress colour is drawn over it, starting at 12 o'clock and sweeping clockwise in proportion to
 * progress/max. The stroke width is a fixed 8dp set in the constructor. Each setter stores its
 * value and calls invalidate() so the next onDraw uses it. Call setMax before setProgress, because
 * the clamp uses the max current at that time.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条
 */
public class RoundProgressBar extends View {

    private Paint paint;
    private RectF oval = new RectF();
    private int cricleColor = 0xFFF0F0F0;
    private int cricleProgressColor = 0xFFFF7A9C;
    private float roundWidth;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        roundWidth = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is pulled in by half the stroke width, because strokes are centred on the
        // path. For a 100x80 view at density 2, the stroke is 16 px and r = 40 − 8 = 32, so the
        // ring touches the shorter edges without being clipped.
        float r = Math.min(cx, cy) - roundWidth / 2;
        paint.setStrokeWidth(roundWidth);
        // 底环
        paint.setColor(cricleColor);
        canvas.drawCircle(cx, cy, r, paint);
        // 进度弧，从顶部顺时针
        paint.setColor(cricleProgressColor);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // In Android's drawArc, 0° points to 3 o'clock, so −90 starts at the top. The float
        // multiply avoids integer truncation. For example, progress 25 with max 100 sweeps 90°.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Values are clamped only from above. A negative progress passes through, and lowering max
        // later does not re-clamp a value already stored.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
        invalidate();
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
        invalidate();
    }
}
