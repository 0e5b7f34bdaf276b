/*
 * Binds the horizontal progress strip of an in-progress OrderStepBean, sizing each piece from the
 * screen size read once in the constructor. convert measures caption text, derives slot and gap
 * widths, scales the step image and picks the step captions by type. If the bean has times,
 * convert then writes up to five timestamps and chooses the step image and highlighted captions
 * from the bean's step. ItemOrderDeleUndelivered reuses this convert with its own layout and match
 * rule, so the ids read here must exist there as well.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.OrderStepBean;
import com.ixnovik.homehelper.business.bean.OrderTimeBean;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.util.List;

/**
 * 未支付订单详情
 */
public class ItemOrderDeleSteps extends ItemDelegateWithListener {
    Context mContext;
    int width;
    int height;
    float leftWidth;
    int padding;
    int unselectedTextColor;
    int selectedTextColor;

    public ItemOrderDeleSteps(Context context) {
        mContext = context;
        // Screen size in pixels, taken once at construction; the fields are not refreshed
        // afterwards.
        width = ScreenUtil.getScreenWidth(mContext);
        height = ScreenUtil.getScreenHeight(mContext);
        // 3dp in pixels, added to the gap width when the step image's side inset is computed.
        padding = ScreenUtil.dpToPx(mContext, 3);
        unselectedTextColor = mContext.getResources().getColor(R.color.order_detail_step_unselected_color);
        selectedTextColor = mContext.getResources().getColor(R.color.order_detail_step_selected_color);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (!(item instanceof OrderStepBean)) {
            return false;
        }
        OrderStepBean bean = ((OrderStepBean) item);
        // Two cases match: a personally published order (type -1) with publish_status 2, or any
        // type of 0 or above with status 0, 1, 2 or 4. Status 3 and all other values give false.
        if (bean.getType() == -1 && bean.getPublish_status() == 2) {    //个人发布进行中的订单
            return true;
        }
        return bean.getType() >= 0 && (bean.getStatus() == 0 || bean.getStatus() == 2 || bean.getStatus() == 4 || bean.getStatus() == 1); //待报价、待服务、待支付
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        final OrderStepBean item = (OrderStepBean) o;
        holder.setText(R.id.tv_title, item.getName());

        //进度条
        ImageView ivStep = holder.getView(R.id.iv_step);
        TextView tv5 = holder.getView(R.id.tv_step_5);
        ViewGroup layoutText1 = holder.getView(R.id.layout_text_1);

        // Each of the five step slots is as wide as the caption 发布需求 measured with tv_step_5's
        // paint, and the leftover width is split into six equal gaps. Example: a 1080px screen
        // with a 160px caption gives gaps of (1080-800)/6 ≈ 46.7px.
        float imgWidth = tv5.getPaint().measureText("发布需求");
        float stepWidth = (width - imgWidth * 5) / 6;

        // The first column covers one slot plus two gaps, about 253px in that example, and
        // tv_step_5 gets the same width.
        leftWidth = imgWidth + stepWidth * 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutText1.getLayoutParams();
        layoutParams.width = (int) leftWidth;
        layoutText1.setLayoutParams(layoutParams);
        setWidth(tv5, leftWidth);
        // The gap plus padding becomes the side inset. With a 46.7px gap and 9px padding, the
        // inset truncates to 55, the image is 1080-110 = 970px wide and 970*54/666 = 78px high.
        setImgWH(ivStep, (int) (stepWidth + padding));

        //时间
        TextView tv1 = holder.getView(R.id.tv_time_1);
        TextView tv51 = holder.getView(R.id.tv_time_5);
        TextView tv4 = holder.getView(R.id.tv_time_4);
        TextView tv2 = holder.getView(R.id.tv_time_2);
        TextView tv3 = holder.getView(R.id.tv_time_3);
        // All five time columns take the measured width of a sample dotted date, so they line up
        // whatever their text.
        float timeMax = tv1.getPaint().measureText("2018.06.26");
        setWidth(tv1, timeMax);
        setWidth(tv2, timeMax);
        setWidth(tv3, timeMax);
        setWidth(tv4, timeMax);
        setWidth(tv51, timeMax);

        // Only layouts containing iv_cat size it, to 260/1335 of the screen height at a 380:260
        // ratio; a 1920px screen gives 373px high and 545px wide.
        if (holder.getView(R.id.iv_cat) != null) {
            //gallery 和 猫
            int catHeight = height * 260 / 1335;
            int catWidth = catHeight * 380 / 260;
            ImageView catIv = holder.getView(R.id.iv_cat);
            ViewGroup.LayoutParams catLp = catIv.getLayoutParams();
            catLp.width = catWidth;
            catLp.height = catHeight;
            catIv.setLayoutParams(catLp);
        }

        //设置 第二个，第三个 不同的说明文字
        if (item.getType() == -1) {
            holder.setText(R.id.tv_step_2, mContext.getString(R.string.order_quote));
            holder.setText(R.id.tv_step_3, mContext.getString(R.string.order_hire));
            holder.setVisible(R.id.layout_title, true);
        } else {
            holder.setText(R.id.tv_step_2, mContext.getString(R.string.order_hire));
            holder.setText(R.id.tv_step_3, mContext.getString(R.string.order_make_time));
            holder.setVisible(R.id.layout_title, false);
        }

        // Timestamps, step image and caption colors are written only when the bean carries a times
        // list; otherwise a reused holder keeps what the earlier item set.
        if (item.getTimes() != null) {
            setTime(holder, item.getStep(), item);
            setStepImgResTextColor(holder, item.getStep());
        }

        holder.getView(R.id.tv_step_1).setOnClickListener(getOnclickListener(holder, o, position));
    }

    /**
     * Maps the step to a progress image and a highlight level: 1 and 11 give image 2 and level 1,
     * 2 gives image 3 and level 2, 3 gives image 4 and level 3. Any other value gives image 1 with
     * nothing highlighted.
     */
    private void setStepImgResTextColor(ViewHolder holder, int step) {
        int stepImgRes = R.drawable.ic_order_step_1;
        int textColorLevel = 0;
        switch (step) {
            case 1:
                textColorLevel = 1;
                stepImgRes = R.drawable.ic_order_step_2;
                break;

            case 11:
                textColorLevel = 1;
                stepImgRes = R.drawable.ic_order_step_2;
                break;

            case 2:
                textColorLevel = 2;
                stepImgRes = R.drawable.ic_order_step_3;
                break;

            case 3:
                textColorLevel = 3;
                stepImgRes = R.drawable.ic_order_step_4;
                break;
        }
        setStepTextColor(holder, textColorLevel);
        holder.setImageResource(R.id.iv_step, stepImgRes);
    }

    /**
     * 按 step 等级高亮第 2~5 个步骤的文字
     */
    private void setStepTextColor(ViewHolder holder, int step) {
        switch (step) {
            case 0:
                holder.setTextColor(R.id.tv_step_2, unselectedTextColor);
                holder.setTextColor(R.id.tv_step_3, unselectedTextColor);
                holder.setTextColor(R.id.tv_step_4, unselectedTextColor);
                holder.setTextColor(R.id.tv_step_5, unselectedTextColor);
                break;

            case 1:
                holder.setTextColor(R.id.tv_step_2, selectedTextColor);
                holder.setTextColor(R.id.tv_step_3, unselectedTextColor);
                holder.setTextColor(R.id.tv_step_4, unselectedTextColor);
                holder.setTextColor(R.id.tv_step_5, unselectedTextColor);
                break;

            case 2:
                holder.setTextColor(R.id.tv_step_2, selectedTextColor);
                holder.setTextColor(R.id.tv_step_3, selectedTextColor);
                holder.setTextColor(R.id.tv_step_4, unselectedTextColor);
                holder.setTextColor(R.id.tv_step_5, unselectedTextColor);
                break;

            // Level 3 highlights steps 4 and 5 together, so those two captions always change as a
            // pair.
            case 3:
                holder.setTextColor(R.id.tv_step_2, selectedTextColor);
                holder.setTextColor(R.id.tv_step_3, selectedTextColor);
                holder.setTextColor(R.id.tv_step_4, selectedTextColor);
                holder.setTextColor(R.id.tv_step_5, selectedTextColor);
                break;
        }
    }

    /**
     * 设置多个时间
     *
     * @param status 步骤位置
     */
    private void setTime(ViewHolder holder, int status, OrderStepBean bean) {
        // All five slots are blanked first, so a shorter list than the previous item's leaves no
        // stale text. Slot i then gets the i-th entry, and entries past the fifth are ignored.
        clearText(holder, R.id.tv_time_1);
        clearText(holder, R.id.tv_time_2);
        clearText(holder, R.id.tv_time_3);
        clearText(holder, R.id.tv_time_4);
        clearText(holder, R.id.tv_time_5);

        List<OrderTimeBean> timeList = bean.getTimes();
        int timeSize = timeList.size();
        if (timeSize > 0) {
            setText(holder, R.id.tv_time_1, getTimeStr(timeList.get(0)));
        }
        if (timeSize > 1) {
            setText(holder, R.id.tv_time_2, getTimeStr(timeList.get(1)));
        }
        if (timeSize > 2) {
            setText(holder, R.id.tv_time_3, getTimeStr(timeList.get(2)));
        }
        if (timeSize > 3) {
            setText(holder, R.id.tv_time_4, getTimeStr(timeList.get(3)));
        }
        if (timeSize > 4) {
            setText(holder, R.id.tv_time_5, getTimeStr(timeList.get(4)));
        }
    }

    /**
     * 设置时间
     *
     * @param status    步骤位置
     */
    private void setTime(ViewHolder holder, int status, String startTime, String endTime) {
        // Fills a growing run of slots with the same start/end pair: status 0 fills one slot; 1
        // and 11 fill two; 2 and 21 fill three; 3 fills all five. Any other status leaves every
        // slot blank.
        clearText(holder, R.id.tv_time_1);
        clearText(holder, R.id.tv_time_2);
        clearText(holder, R.id.tv_time_3);
        clearText(holder, R.id.tv_time_4);
        clearText(holder, R.id.tv_time_5);
        if (status != 11) {
            if (status == 21) {
                setText(holder, R.id.tv_time_1, getTimeStr(startTime, endTime));
                setText(holder, R.id.tv_time_2, getTimeStr(startTime, endTime));
                setText(holder, R.id.tv_time_3, getTimeStr(startTime, endTime));
                return;
            }

            switch (status) {
                case 0:
                    setText(holder, R.id.tv_time_1, getTimeStr(startTime, endTime));
                    return;

                case 1:
                    setText(holder, R.id.tv_time_1, getTimeStr(startTime, endTime));
                    setText(holder, R.id.tv_time_2, getTimeStr(startTime, endTime));
                    return;

                case 2:
                    setText(holder, R.id.tv_time_1, getTimeStr(startTime, endTime));
                    setText(holder, R.id.tv_time_2, getTimeStr(startTime, endTime));
                    setText(holder, R.id.tv_time_3, getTimeStr(startTime, endTime));
                    return;

                case 3:
                    setText(holder, R.id.tv_time_1, getTimeStr(startTime, endTime));
                    setText(holder, R.id.tv_time_2, getTimeStr(startTime, endTime));
                    setText(holder, R.id.tv_time_3, getTimeStr(startTime, endTime));
                    setText(holder, R.id.tv_time_4, getTimeStr(startTime, endTime));
                    setText(holder, R.id.tv_time_5, getTimeStr(startTime, endTime));
                    return;
            }
        } else {
            setText(holder, R.id.tv_time_1, getTimeStr(startTime, endTime));
            setText(holder, R.id.tv_time_2, getTimeStr(startTime, endTime));
        }
    }

    private void clearText(ViewHolder holder, int resId) {
        setText(holder, resId, "");
    }

    private void setText(ViewHolder holder, int resId, String str) {
        holder.setText(resId, str);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_detail_step;
    }

    /**
     * Parses ofr_time to epoch millis, then fills time_two_line with a dotted date and the hour
     * and minute. On a ParseException the trace is printed and an empty string is returned, so the
     * slot stays blank.
     */
    private String getTimeStr(OrderTimeBean timeBean) {
        String timeStr = timeBean.getOfr_time();
        String result = "";
        try {
            long startMillis = DateTypeChangeUtil.timeStrToNumberAll(timeStr);
            result = mContext.getString(R.string.time_two_line, DateTypeChangeUtil.stampToDateDot(startMillis),
                    DateTypeChangeUtil.stampToHourMinute(startMillis));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getTimeStr(String startTime, String endTime) {
        // Puts both strings as given into time_two_line, with no parsing.
        return mContext.getString(R.string.time_two_line, startTime, endTime);
    }

    private void setWidth(View view, float width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) width;
        view.setLayoutParams(params);
    }

    private void setImgWH(View view, int padding) {
        // The cast requires iv_step's parent to give it margin-capable layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = width - padding * 2;
        params.height = (width - padding * 2) * 54 / 666;
        view.setLayoutParams(params);
    }
}
