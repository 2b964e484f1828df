/*
 * Clips an ImageView's content to a circle. onDraw renders the image into an offscreen layer, then
 * draws the inverse of the inscribed circle with a DST_OUT paint. That erases every layer pixel
 * outside the circle before the layer is composited back onto the canvas.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView
 */
public class XCRoundImageView extends ImageView {

    private Paint paint;
    private Path path = new Path();

    public XCRoundImageView(Context context) {
        this(context, null);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer is needed so that DST_OUT erases only the image just drawn, not
        // whatever was already drawn beneath this view.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // 擦掉圆外的部分
        path.reset();
        // The circle uses the shorter side. A 200x120 view gives radius 60, centred at 100,60.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // With an inverse fill type the path covers everything outside the circle, which is the
        // area to erase.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(sc);
    }
}
