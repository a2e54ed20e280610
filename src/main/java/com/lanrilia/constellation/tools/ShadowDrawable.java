/*
 * Draws a rounded rectangle in the background color with a blurred shadow from the paint's shadow
 * layer, for use as a view background. The static setShadowDrawable builds one and installs it on
 * a view after switching the view to software rendering. onBoundsChange works out the inner
 * rectangle that draw() paints twice, first with the shadow paint and then plain on top. Alpha and
 * color filters go to both paints.
 */
package com.lanrilia.constellation.tools;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 带阴影的圆角背景
 */
public class ShadowDrawable extends Drawable {

    /**
     * This paint also fills the background color; its shadow layer is what draws the shadow around
     * the shape.
     */
    private final Paint shadowPaint;
    private final Paint bgPaint;
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    /**
     * Null until bounds are first set, so draw() does nothing before then.
     */
    private RectF rect;

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
    }

    /**
     * Each side is inset by shadowRadius and the rectangle is moved against the offset, so the
     * shifted, blurred shadow stays inside the bounds. For example, bounds 0,0,100,100 with
     * shadowRadius 10, offsetX 0 and offsetY 4 give a rect of 10,6,90,86. The shadow then sits at
     * 10..90 vertically and blurs out to exactly 0..100.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        //留出阴影的位置
        rect = new RectF(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (rect == null) return;
        // The shadow pass comes first and the plain pass second, so the second one covers the
        // shape and only the blur shows outside it.
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow area around the shape is partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 给控件设置带阴影的背景
     *
     * @param view         控件
     * @param bgColor      背景颜色
     * @param shapeRadius  圆角
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影大小
     * @param offsetX      阴影横向偏移
     * @param offsetY      阴影纵向偏移
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        //阴影需要软件绘制
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }
}
