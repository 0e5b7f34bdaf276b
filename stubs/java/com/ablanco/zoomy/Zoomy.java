// Stand-in for the Zoomy library (com.ablanco): pinch zoom on a registered view. While two fingers
// pinch, the view is scaled about the pinch centre; when the fingers lift it eases back. The
// immersive-mode option is accepted and ignored. Written from this app's callers only.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {

    private static final float MAX_SCALE = 4f;

    public static class Builder {
        private final Activity mActivity;
        private View mTarget;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder target(View target) {
            mTarget = target;
            return this;
        }

        /**
         * The option is dropped here, while in the Zoomy library it hides the system bars while a
         * view is zoomed.
         */
        public Builder enableImmersiveMode(boolean enable) {
            return this;
        }

        public void register() {
            final View target = mTarget;
            final ScaleGestureDetector detector = new ScaleGestureDetector(mActivity,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScaleBegin(ScaleGestureDetector d) {
                            target.setPivotX(d.getFocusX());
                            target.setPivotY(d.getFocusY());
                            return true;
                        }

                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            float scale = Math.max(1f, Math.min(MAX_SCALE, target.getScaleX() * d.getScaleFactor()));
                            target.setScaleX(scale);
                            target.setScaleY(scale);
                            return true;
                        }
                    });
            target.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && v.getParent() != null) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    detector.onTouchEvent(event);
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        v.animate().scaleX(1f).scaleY(1f).setDuration(200);
                    }
                    return true;
                }
            });
        }
    }
}
