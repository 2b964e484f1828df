/*
 * A TextView used as a download progress bar. onDraw paints a pale background and a darker left
 * portion proportional to progress, then lets TextView draw the centred white percentage text on
 * top. setProgress changes the text, and that change also triggers the redraw that picks up the
 * new bar width.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 更新下载进度条，中间显示百分比
 */
public class UpdateProgressView extends TextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public UpdateProgressView(Context context) {
        this(context, null);
    }

    public UpdateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setText("0%");
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // At 100 or more the text changes to the install prompt instead of a percentage.
        setText(progress >= 100 ? "100% 点击安装" : progress + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 底色与已下载部分
        paint.setColor(0xFFFFC0CB);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFFFF7A9C);
        // The filled width is a proportion of the view width. A 300 px view at 40 fills 120 px.
        // Progress is not clamped, so values over 100 draw past the edge.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        // The text is drawn after the rectangles so it stays visible on top of them.
        super.onDraw(canvas);
    }
}
