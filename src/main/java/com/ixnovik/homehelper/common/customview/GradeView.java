/*
 * Draws a read-only row of five star cells for a float score. onMeasure sizes the square cells to
 * fit the width and caps them at the view height. onDraw paints every empty star, then a full star
 * for each whole point, then a half star in the next cell when the score has a fraction.
 * setSelectCnt stores the score and asks for a redraw. Touch events do not change the score.
 */
package com.ixnovik.homehelper.common.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

public class GradeView extends View{
	private int width = 0;
	private int height = 0;
	private int translateX = 0;
	private int translateY = 0;
	private int oneW;
	private int oneH;
	private int margin;

	private Drawable fullStar = null;
	private Drawable emptyStar = null;//没选中的星
	private Drawable halfStar = null;//半选中的星

	private int count = 5;
	
	private float score = 0;
	
	public GradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		fullStar = getResources().getDrawable(R.drawable.star_full);
		emptyStar = getResources().getDrawable(R.drawable.star_empty);
		// The left half of a full star, drawn over the empty star of its cell.
		halfStar = new ClipDrawable(getResources().getDrawable(R.drawable.star_full), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		// ClipDrawable levels run from 0 to 10000, so 5000 shows half the width.
		halfStar.setLevel(5000);
	}

	public GradeView(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	private void init() {
		// Turns on software layer rendering only when the API level is above 13.
		if (Integer.parseInt(Build.VERSION.SDK) > 13) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
		margin = ScreenUtil.dpToPx(getContext(), 2);
		// Five cells with four gaps fill the width. Example: width 500 and margin 4 give 504 / 5 -
		// 4 = 96, and 5 * 96 + 4 * 4 = 496.
		oneW = (width + margin) / count - margin;
		oneH = oneW;
		// Cells stay square, and their side is capped at the measured height so stars are never
		// clipped vertically.
		if (oneW > height) {
			oneW = height;
			oneH = height;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(translateX, translateY);
		drawUnSelectAngles(canvas);
		drawSelectAngles(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		}
		invalidate();
		return true;
	}

	private void drawUnSelectAngles(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			canvas.save();
			emptyStar.setBounds(getAngleRect(i));
			emptyStar.draw(canvas);
			canvas.restore();
		}
	}

	private void drawSelectAngles(Canvas canvas) {
		boolean hasHalfStar = false;
		// Any fractional part, however small, counts as a half star. For example, 2.1 draws two
		// full stars and a half star in the third cell.
		if ((int)score != score) {
			hasHalfStar = true;
		}
		for (int i = 0; i < (int)score; i++) {
			canvas.save();
			fullStar.setBounds(getAngleRect(i));
			fullStar.draw(canvas);
			canvas.restore();
		}
		if (hasHalfStar) {
			canvas.save();
			halfStar.setBounds(getAngleRect((int)score));
			halfStar.draw(canvas);
			canvas.restore();
		}
	}
	private Rect getAngleRect(int i) {
		Rect r = new Rect();
		// Cell i starts after i cells and i gaps and is oneW wide, so right is always left + oneW.
		r.left = i * (oneW + margin);
		r.top = 0;
		r.bottom = oneH;
		r.right = (i + 1) * (oneW) + i * margin;
		return r;
	}
	
	/**
	 * 设置评星分数
	 * @param value 评星分数
	 */
	public void setSelectCnt(float value){
		// The value is stored without rounding or clamping, and invalidate() leads to onDraw with
		// the new score.
		score = value;
		invalidate();
	}
}
