/*
 * Draws a filled circle inside a stroked ring, and over the ring an arc whose sweep follows
 * progress. The constructor prepares three anti-aliased paints that share one stroke width.
 * setProgress and setRadius only store a value and invalidate the view. onDraw works out all the
 * geometry from the view size on every frame.
 */
package com.ixnovik.homehelper.business.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

/**
 * 录音按钮：实心圆外加一圈进度环，进度从顶部顺时针增长。
 */
public class CompletedView extends View {

    private Paint mCirclePaint;
    private Paint mRingBgPaint;
    private Paint mRingPaint;
    private final RectF mOval = new RectF();
    /**
     * Ring radius in px, measured to the middle of the stroke. 0 until setRadius is called, and
     * then the ring fits the view.
     */
    private int mRadius;
    private int mStrokeWidth;
    private int mProgress;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ring, the background ring and the inset of the inner circle all depend on this
        // width, which is converted once here.
        mStrokeWidth = ScreenUtil.dpToPx(context, 3);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mRingBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingBgPaint.setStyle(Paint.Style.STROKE);
        mRingBgPaint.setStrokeWidth(mStrokeWidth);
        mRingBgPaint.setColor(ContextCompat.getColor(context, R.color.record_ring_bg));
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.dark_red_font));
    }

    /**
     * @param progress 0..100; values outside are clamped
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Worked example: a 100x80 px view with a 9 px stroke gives min(50, 40) - 4.5 = 35.5, so
        // the outer edge of the ring touches the shorter side.
        float radius = mRadius > 0 ? mRadius : Math.min(cx, cy) - mStrokeWidth / 2f;
        // A view that is not laid out yet, or is too small for the stroke, draws nothing.
        if (radius <= 0) return;
        // The circle reaches the inner edge of the ring, so no gap shows between them.
        canvas.drawCircle(cx, cy, radius - mStrokeWidth / 2f, mCirclePaint);
        canvas.drawCircle(cx, cy, radius, mRingBgPaint);
        if (mProgress > 0) {
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Because 360f makes the product a float, progress 25 gives a 90-degree sweep, a
            // quarter turn clockwise from -90, which is the top.
            canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mRingPaint);
        }
    }
}
