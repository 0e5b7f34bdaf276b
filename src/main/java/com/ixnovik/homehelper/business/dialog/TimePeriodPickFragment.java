/*
 * Dialog fragment for picking a day (today plus the next 15 days) and a whole-hour start and end,
 * returned to its target fragment through onActivityResult with RESULT_OK. onCreateView inflates
 * the layout and binds the three wheels and two buttons. onActivityCreated then fills the day
 * wheel, wires the listeners and fills the hour wheels for today. Picking today offers hours from
 * the next full hour on; any other day offers 1:00 to 24:00. Picking a start hour refills the end
 * wheel from that hour on. The fields dateWrap and date follow the day wheel, and OK sends them
 * with the two hour labels.
 */
package com.ixnovik.homehelper.business.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.DateWrap;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * description :时间范围选择选择器弹窗
 */
public class TimePeriodPickFragment extends DialogFragment {


    /**
     * dayPicker lists the days, startPicker the start hours and endPicker the end hours.
     */
    WheelPicker dayPicker;
    WheelPicker startPicker;
    WheelPicker endPicker;
    TextView tv_ok;
    TextView tv_cancel;

    /**
     * The selected day, kept in step with dayPicker and sent back with the result. It is set to
     * today in onActivityCreated.
     */
    DateWrap dateWrap;
    /**
     * Month-day text of the selected day made by DateTypeChangeUtil.stampToDateMD, sent as the
     * "date" extra; it is recomputed on every day change.
     */
    String date;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar; theme 0 lets the framework pick the theme that fits the
        // style.
        setStyle(STYLE_NO_TITLE, 0);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog's window serves both as the inflation parent (so the root's layout params
        // resolve) and as the target of the size and background changes below.
        Window window = getDialog().getWindow();
        ViewGroup mContainer = window.findViewById(android.R.id.content);
        View view = inflater.inflate(R.layout.dialog_time_period, mContainer, false);

        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        dayPicker = view.findViewById(R.id.wheel1);
        startPicker = view.findViewById(R.id.wheel2);
        endPicker = view.findViewById(R.id.wheel3);

        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows;
        // the window spans the full width and wraps its height.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no target fragment set, OK does nothing and the dialog stays open.
                if (getTargetFragment() != null) {
                    // Labels are read from the wheels' current data lists by position, e.g.
                    // "9:00"; only the part before ':' is compared below.
                    String start = startPicker.getData().get(startPicker.getCurrentItemPosition()).toString();
                    String end = endPicker.getData().get(endPicker.getCurrentItemPosition()).toString();

                    // An end hour that is not later than the start hour is rejected and the dialog
                    // stays open.
                    if (Integer.valueOf(end.split(":")[0]) <= Integer.valueOf(start.split(":")[0])) {
                        ToastUtil.showToast(getContext(), "结束时间需晚于开始时间！");
                        return;
                    }

                    // The target reads the result under the keys "data" (DateWrap), "date",
                    // "start" and "end".
                    Intent intent = new Intent();
                    intent.putExtra("data", dateWrap);
                    intent.putExtra("date", date);
                    intent.putExtra("start", start);
                    intent.putExtra("end", end);
                    // The result is passed by calling the target's onActivityResult directly, with
                    // the request code given to setTargetFragment.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                    dismiss();
                }
            }
        });


        //日期选择器
        List<DateWrap> dateWraps = new ArrayList<>();

        // The calendar starts at now and each loop pass moves it one day forward, so the wheel
        // holds 16 entries: today at position 0, then 15 following days.
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);

        DateWrap today = new DateWrap(now);
        dateWraps.add(today);

        // Defaults match position 0, so pressing OK without touching the day wheel returns today.
        dateWrap = today;
        date = DateTypeChangeUtil.stampToDateMD(now.getTime());

        for (int i = 0; i < 15; i++) {

            calendar.add(Calendar.DATE, 1);    //把日期往后增加一天.整数往后推,负数往前移动
            //这个时间就是日期往后推一天的结果
            Date date = calendar.getTime();
            DateWrap dateWrap = new DateWrap(date);
            dateWraps.add(dateWrap);

        }

        dayPicker.setData(dateWraps);
        dayPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                dateWrap = (DateWrap) data;
                Log.d("onItemSelected", data.toString());

                // Position 0 is today, whose hours must start after the current hour.
                if (position == 0) {
                    setTodayTimes();
                } else {
                    // 24 labels, "1:00" to "24:00"; positions 7 and 8 select 8:00 as start and
                    // 9:00 as end.
                    List<String> startTimes = getStrings(1, 25);
                    startPicker.setData(startTimes);
                    endPicker.setData(startTimes);
                    //设置时间
                    resetTimeToPosition(7, 8);
                }
                // Computed from the newly selected DateWrap so "date" always matches "data".
                date = DateTypeChangeUtil.stampToDateMD(dateWrap.getDate().getTime());
            }
        });
        // Scroll callbacks only log; selection is handled by the item-selected listener above.
        dayPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                Log.d("onWheelSelected", "" + position);

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        // Initial fill, because dayPicker starts on today.
        setTodayTimes();

        // The end wheel is rebuilt from the start hour itself, e.g. start "9:00" gives
        // "9:00".."24:00" with 9:00 selected, which the OK check rejects until the end wheel is
        // moved later.
        startPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                String s = (String) data;
                String[] split = s.split(":");

                List<String> futureTimes = getStrings(Integer.valueOf(split[0]), 25);
                endPicker.setData(futureTimes);
                endPicker.setSelectedItemPosition(0);
            }
        });

        // Cancel dismisses without calling the target, so no result is delivered.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置当天可选时间
     */
    private void setTodayTimes() {
        List<String> nowTimes = null;
        // Next full hour, e.g. at 14:35 this is 15, giving "15:00".."24:00" with start 15:00 and
        // end 16:00 selected.
        int hourPart = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;


        //当日
        nowTimes = getStrings(hourPart, 25);
        startPicker.setData(nowTimes);
        endPicker.setData(nowTimes);
        //设置时间
        resetTimeToPosition(0, 1);

    }

    /**
     * Selects the first entry of both hour wheels.
     */
    private void resetTimeToPosition0() {
        resetTimeToPosition(0, 0);
    }

    /**
     * Positions index the wheels' current data lists, so call this only after setData.
     */
    private void resetTimeToPosition(int startPosition, int endPosition) {
        startPicker.setSelectedItemPosition(startPosition);
        endPicker.setSelectedItemPosition(endPosition);
    }

    /**
     *
     * @param start 开始时间
     * @param end 结束时间
     */
    @NonNull
    private List<String> getStrings(int start, int end) {
        // Builds whole-hour labels without zero padding from start inclusive to end exclusive,
        // e.g. (22, 25) gives "22:00", "23:00", "24:00"; the list is empty when start >= end.
        List<String> futureTimes;
        futureTimes = new ArrayList<>();
        for (int i = start; i < end; i++) {
            futureTimes.add(i + ":00");
        }
        return futureTimes;
    }
}
