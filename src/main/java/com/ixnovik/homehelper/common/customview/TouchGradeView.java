/*
 * A tappable five-star rating. When the finger lifts, the x position maps to a whole star from 1
 * to 5, which goes through setSelectCnt's rounding before the redraw. onMeasure adds vertical
 * padding above and below the star row, and getAngleRect centres the stars inside that taller
 * area. setNotTouchable blocks taps without hiding the stars, and getScore reads the stored whole
 * score.
 */
package com.ixnovik.homehelper.common.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

public class TouchGradeView extends View {
	private int width = 0;
	private int height = 0;
	private int translateX = 0;
	private int translateY = 0;
	private int oneW;
	private int oneH;
	private int margin;
	/**
	 * Extra height added both above and below the star row. onMeasure sets it, and getAngleRect
	 * uses it for vertical centring.
	 */
	int padding;
	private boolean notTouchable;

	private Drawable fullStar = null;
	private Drawable emptyStar = null;// 没选中的星
	private Drawable halfStar = null;// 半选中的星

	private int count = 5;

	private float score = 0;

	public TouchGradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		fullStar = getResources().getDrawable(R.drawable.star_full);
		emptyStar = getResources().getDrawable(R.drawable.star_empty);
		halfStar = getResources().getDrawable(R.drawable.star_empty);
	}

	public TouchGradeView(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	private void init() {
		if (Integer.parseInt(Build.VERSION.SDK) > 13) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		padding=ScreenUtil.dpToPx(getContext(), 8);
		// The measured height includes both paddings. The height field keeps the height from the
		// measure spec alone.
		setMeasuredDimension(width, height+padding*2);
		margin = ScreenUtil.dpToPx(getContext(), 8);
		// Example: width 600 and margin 24 give 624 / 5 - 24 = 100 pixels per star.
		oneW = (width + margin) / count - margin;
		oneH = oneW;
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
		case MotionEvent.ACTION_UP:
			// While touch is disabled, the lift event is still consumed but the score stays as it
			// was.
			if(notTouchable)
				return true;
			float x=event.getX();
			float value = 1;
			// A tap before the second star gives 1, and a tap past the start of the fifth star
			// gives 5. Between those, value is the tapped star: 1 + x / (oneW + margin) in whole
			// stars. Example: oneW 90, margin 24, x 250 gives 1 + 2 = 3.
			if(x<oneW+margin){
				value = 1;
			}else if(x>(oneW+margin)*3+oneW){
				value=5;
			}else{
				value = 1+(int)(x/(oneW+margin));
			}
			// Keeps the value within 0 to 5 before it is passed to setSelectCnt.
			if(value>5){
				value = 5;
			}
			if(value<0){
				value=0;
			}
			setSelectCnt(value);
			break;
		}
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
		if ((int) score != score) {
			double fraction = score - (int) score;
			if (fraction > 0.5) {
				hasHalfStar = true;
			} else if (fraction == 0.5) {
				hasHalfStar = false;
			}
		}
		// Only whole stars are filled. setSelectCnt is the only writer of score and always stores
		// a whole number.
		for (int i = 0; i < (int) score; i++) {
			canvas.save();
			fullStar.setBounds(getAngleRect(i));
			fullStar.draw(canvas);
			canvas.restore();
		}
	}

	private Rect getAngleRect(int i) {
		// Centres the star row in the padded height. Example: height 100, padding 24 and oneW 100
		// give h = (100 + 48 - 100) / 2 = 24.
		int h = (height + padding * 2 - oneW) / 2;
		Rect r = new Rect();
		r.left = i * (oneW + margin);
		r.top = h;
		r.bottom = h + oneH;
		r.right = (i + 1) * (oneW) + i * margin;
		return r;
	}

	/**
	 * 设置评星分数
	 * 
	 * @param value
	 */
	public void setSelectCnt(float value) {
		boolean hasHalfStar = false;
		if ((int) value != value) {
			hasHalfStar = true;
		}
		// A fraction up to 0.5 rounds down and a larger one rounds up. For example, 3.5 becomes 3
		// and 3.6 becomes 4.
		if (hasHalfStar) {
			if(value-(int)value<=0.5){
				score=(int) value;
			}else{
				score=(int) value+1;
			}
		} else {
			score = (int) value;
		}
		invalidate();
	}
	
	
	/**
	 * Always a whole number, because setSelectCnt rounds before storing.
	 */
	public float getScore(){
		return score;
	}

	public void setNotTouchable(boolean notTouchable) {
		this.notTouchable=notTouchable;
	}
}
