/*
 * Lists order notifications on top of NotificationListBaseFragment, which this class feeds with an
 * item layout, a row binder and NotiOrderVM as the shared statusViewModel. Every item in mData is
 * cast to the nested NotiOrderBean, so the loaded data must consist of that type. A row shows the
 * notice content, order number, formatted time and an unread dot. A tap opens OrderDetailActivity
 * for the order. An unread notice is then marked read locally and reported through
 * NotiOrderVM.updateOrder after a delay.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.bean.NotificationBean;
import com.ixnovik.homehelper.business.viewmodel.NotiOrderVM;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 *  订单通知
 */
public class NotificationListOrderMSGFragment extends NotificationListBaseFragment {

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_notification_order;
    }

    @Override
    protected void convertItem(ViewHolder holder, NotificationBean o, int position) {
        NotiOrderBean bean = (NotiOrderBean) o;
        // The type icon stays hidden for every order row. The read state here uses
        // NotificationBean's is_read flag (isIs_read/setIs_read), not the isread flag the system
        // notification list uses.
        holder.setVisible(R.id.iv_type, false);
        holder.setText(R.id.tv_title, bean.getOn_content());
        holder.setText(R.id.tv_desc, "订单号：" + bean.getOn_order_id());
        // With no on_time, tv_time is cleared, so a reused row shows no other notice's time.
        if (bean.getOn_time() != null) {
            holder.setText(R.id.tv_time, OrderDetailFragment.getTime(bean.getOn_time()));
        } else {
            holder.setText(R.id.tv_time, "");
        }
        holder.setVisible(R.id.iv_read_tag, !bean.isIs_read());
    }

    @Override
    protected void initViewModel() {
        // read() casts statusViewModel to NotiOrderVM, so this assignment must keep that type.
        statusViewModel = ViewModelProviders.of(this).get(NotiOrderVM.class);
    }

    @Override
    protected void initData() {
        super.initData();
        // padding caches 8 dp converted to pixels for this context, computed from mContext once
        // super.initData() has run.
        padding = ScreenUtil.dpToPx(mContext, 8);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    int padding;

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        final NotiOrderBean bean = (NotiOrderBean) mData.get(position);
        // KEY_ID carries on_o_id, not on_id, and string concatenation turns a null on_o_id into
        // the text "null".
        startActivity(new Intent(mContext, OrderDetailActivity.class)
        .putExtra("KEY_ID", bean.getOn_o_id() + ""));

        // Only unread rows are updated. 1000 ms later the bean is marked read, the row at the
        // tapped position is rebound to hide the dot, and on_id is sent to updateOrder.
        if (!bean.isIs_read()) {
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    bean.setIs_read(true);
                    mAdapter.notifyItemChanged(position);
                    read(bean.getOn_id());
                }
            }, 1000);
        }
    }

    void read(String id) {
        ((NotiOrderVM) statusViewModel).updateOrder(id);
    }

    @Override
    protected void getData() {
        super.getData();
    }

    /**
     * Order notice record extending NotificationBean with order fields. on_id identifies the
     * notice when marking it read, on_o_id is the order opened from the list, and on_order_id is
     * the number shown to the user. The quote notification list reuses this record for title,
     * order time, amount, name, address and message.
     */
    public static class NotiOrderBean extends NotificationBean {
        private String on_read_time; // 阅读时间

        public String getOn_read_time() {
            return on_read_time;
        }

        public void setOn_read_time(String on_read_time) {
            this.on_read_time = on_read_time;
        }

        private String on_id;
        private String on_user_id;
        private String on_name; // 姓名
        private String on_address; // 地址
        private String on_msg; // 留言
        private String on_o_id;
        private int on_user_type;
        private int on_order_type;
        private String on_order_id; // 订单号
        private String on_title;
        private String on_content;
        private String on_order_time; // 下单时间
        private String on_amount; // 总价
        /**
         * on_time feeds the row time through OrderDetailFragment.getTime and may be null, a case
         * convertItem handles by clearing the time.
         */
        private String on_time;

        public String getOn_time() {
            return on_time;
        }

        public void setOn_time(String on_time) {
            this.on_time = on_time;
        }

        public String getOn_id() {
            return on_id;
        }

        public void setOn_id(String on_id) {
            this.on_id = on_id;
        }

        public String getOn_user_id() {
            return on_user_id;
        }

        public void setOn_user_id(String on_user_id) {
            this.on_user_id = on_user_id;
        }

        public String getOn_o_id() {
            return on_o_id;
        }

        public void setOn_o_id(String on_o_id) {
            this.on_o_id = on_o_id;
        }

        public String getOn_order_id() {
            return on_order_id;
        }

        public void setOn_order_id(String on_order_id) {
            this.on_order_id = on_order_id;
        }

        public int getOn_user_type() {
            return on_user_type;
        }

        public void setOn_user_type(int on_user_type) {
            this.on_user_type = on_user_type;
        }

        public int getOn_order_type() {
            return on_order_type;
        }

        public void setOn_order_type(int on_order_type) {
            this.on_order_type = on_order_type;
        }

        public String getOn_title() {
            return on_title;
        }

        public void setOn_title(String on_title) {
            this.on_title = on_title;
        }

        public String getOn_content() {
            return on_content;
        }

        public void setOn_content(String on_content) {
            this.on_content = on_content;
        }

        public String getOn_order_time() {
            return on_order_time;
        }

        public void setOn_order_time(String on_order_time) {
            this.on_order_time = on_order_time;
        }

        public String getOn_amount() {
            return on_amount;
        }

        public void setOn_amount(String on_amount) {
            this.on_amount = on_amount;
        }

        public String getOn_name() {
            return on_name;
        }

        public void setOn_name(String on_name) {
            this.on_name = on_name;
        }

        public String getOn_address() {
            return on_address;
        }

        public void setOn_address(String on_address) {
            this.on_address = on_address;
        }

        public String getOn_msg() {
            return on_msg;
        }

        public void setOn_msg(String on_msg) {
            this.on_msg = on_msg;
        }
    }
}
