/*
 * Turns a TextView into a seconds countdown: startCountdown disables the view, shows from seconds
 * and posts runnable. runnable counts down once a second on the view's handler, and at zero it
 * restores the label and calls OnTimeListener.onStop. The view is not enabled again here; that is
 * left to the listener.
 */
package com.ixnovik.homehelper.business.view;

import android.widget.TextView;

public class SmsCountdownView
{
    int second;
    /**
     * Starting value in seconds; setFrom changes only the next startCountdown.
     */
    int from = 60;

    OnTimeListener onTimeListener;
    TextView tv_getCode;

    public void setFrom(int from)
    {
        this.from = from;
    }

    public SmsCountdownView(TextView tv_getCode)
    {
        this.tv_getCode = tv_getCode;
    }

    public void startCountdown()
    {
        second = from;
        tv_getCode.setEnabled(false);
        tv_getCode.setText(second + "s");
        // The first run happens right away, so with from 60 the label shows 60s, then 59s almost
        // at once, then steps once a second down to 0s, and the stop follows one second after 0s.
        tv_getCode.post(runnable);
    }

    public void setOnTimeListener(OnTimeListener onTimeListener)
    {
        this.onTimeListener = onTimeListener;
    }

    final Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Stops rescheduling at zero, so a from of 0 or less ends on the first run without any
            // tick.
            if (second <= 0)
            {
                tv_getCode.setText("获取验证码");
                if (onTimeListener != null)
                {
                    onTimeListener.onStop();
                }
                return;
            }
            second--;
            tv_getCode.setText(second + "s");
            tv_getCode.postDelayed(this, 1000);
        }
    };

    public interface OnTimeListener
    {
        void onStop();
    }
}
