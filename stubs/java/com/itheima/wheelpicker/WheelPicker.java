// Stand-in for the WheelPicker library's WheelPicker (com.itheima): a vertical wheel that shows the
// selected item between its neighbours. Dragging or flinging it, or tapping above or below the
// middle, moves the selection and reports it to the listeners; setSelectedItemPosition moves it
// quietly. Written from this app's callers only.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    /** Rows drawn: the selected one and two on each side. */
    private static final int VISIBLE_ITEMS = 5;

    private List mData = new ArrayList();
    private int mSelected;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnWheelChangeListener mOnWheelChangeListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final int mTouchSlop;
    private final int mMinFling;
    private VelocityTracker mTracker;
    private float mDownY;
    private int mDragOffset;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (36 * density);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        mSelected = clamp(mSelected);
        requestLayout();
        invalidate();
    }

    public List getData() {
        return mData;
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    /** Selects a position, held within the data's range, without calling the listeners. */
    public void setSelectedItemPosition(int position) {
        mSelected = clamp(position);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    private int clamp(int position) {
        if (mData.isEmpty()) return 0;
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    /**
     * The selection jumps by whole rows in one step when the finger lifts, with no scroll or
     * settle animation, whereas the library's wheel scrolls smoothly to the chosen row.
     */
    private void moveBy(int steps) {
        int target = clamp(mSelected + steps);
        if (target == mSelected || mData.isEmpty()) return;
        mSelected = target;
        if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelSelected(target);
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(this, mData.get(target), target);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        int w = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int h = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f + mDragOffset;
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = mSelected - half; i <= mSelected + half; i++) {
            if (i < 0 || i >= mData.size()) continue;
            boolean selected = i == mSelected;
            mPaint.setColor(selected ? 0xff333333 : 0xffaaaaaa);
            canvas.drawText(String.valueOf(mData.get(i)), cx, cy + (i - mSelected) * mItemHeight + baseline, mPaint);
        }
        mPaint.setColor(0xffdddddd);
        float top = getHeight() / 2f - mItemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mPaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTracker == null) mTracker = VelocityTracker.obtain();
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                mDownY = event.getY();
                mDragOffset = 0;
                if (mOnWheelChangeListener != null) {
                    mOnWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset = (int) (event.getY() - mDownY);
                if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelScrolled(mDragOffset);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = 0;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float moved = event.getY() - mDownY;
                    if (Math.abs(moved) < mTouchSlop) {
                        float middleTop = getHeight() / 2f - mItemHeight / 2f;
                        if (event.getY() < middleTop) steps = -1;
                        else if (event.getY() > middleTop + mItemHeight) steps = 1;
                        performClick();
                    } else {
                        mTracker.computeCurrentVelocity(1000);
                        float velocity = mTracker.getYVelocity();
                        steps = -Math.round(moved / mItemHeight);
                        if (Math.abs(velocity) > mMinFling) steps -= (int) (velocity / (mItemHeight * 10));
                    }
                }
                mTracker.recycle();
                mTracker = null;
                mDragOffset = 0;
                moveBy(steps);
                invalidate();
                if (mOnWheelChangeListener != null) {
                    mOnWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
