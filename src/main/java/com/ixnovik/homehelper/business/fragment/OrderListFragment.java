/*
 * Shows a refreshable, pageable list of orders filtered by an integer type code. The code comes
 * from the fragment arguments and is pushed into an OrderListViewModel, which the base class loads
 * from. The inner ItemOrderDele binds each row, choosing its subtitle, bottom text and right-hand
 * button from the order's status and type. Tapping a row opens the order detail. The right button
 * routes by type to the comment screen, an acceptance dialog that calls the check-order API, or
 * the cancel screen. EventBus registration spans initData to onDestroy so that publish-success
 * events can trigger a reload.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.bean.OrderBean;
import com.ixnovik.homehelper.business.dialog.ConfirmDialog;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.OrderListViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base refresh fragment is parameterised with the row bean and the response wrapper it loads;
 * this subclass supplies the adapter, the view model and the click routing.
 */
public class OrderListFragment extends RefreshFragmentCode<OrderBean,DataResp<List<OrderBean>>> {
    /**
     * Bundle key: newInstance stores the type under it and resolveBundle reads it back.
     */
    private static final String ORDER_TYPE="ORDER_TYPE";
    /**
     * Current filter code; resolveBundle sets it from the arguments, setType can change it later,
     * and initViewModel copies it into the view model.
     */
    int type;

    /**
     * Always delegates to the three-argument overload with null and true as the extra arguments.
     */
    @Override
    protected void showEmptyView(boolean show) {
        showEmptyView(show, null, true);
    }


    private static final int TYPES_TEST[]={-1,0,1,2,3,4};
    private static final int TYPES_TEST_1[]={-1,};
    private static final int TYPES_TEST_2[]={0,1,2,3,};
    private static final int TYPES_TEST_3[]={4,};
    private static final int TYPES_TEST_4[]={4,0,1,2,};


    /**
     * The adapter is built over mData, the same list that setType clears and onItemClick indexes
     * by position, so both must stay in step with what the adapter shows.
     */
    @Override
    protected MultiItemTypeAdapter<OrderBean> getAdapter() {
        MultiItemTypeAdapter<OrderBean> typeAdapter=new MultiItemTypeAdapter<>(mContext,mData);
        ItemOrderDele dele=new ItemOrderDele();
        dele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object data, int position, int viewId) {
                // The listener hands the bound bean over as Object, so it is cast back before its
                // type is read.
                OrderBean bean= (OrderBean) data;
                int type=bean.getType();
                // Only clicks whose view id is bt_right do anything here; other ids fall through
                // with no effect.
                if (viewId==R.id.bt_right){
                    String text=((TextView)holder.getView(R.id.bt_right)).getText().toString();
                    // Type 4 and above opens the comment screen with the order id, type 3 asks for
                    // acceptance confirmation, and any lower type opens the cancel screen; for
                    // example a type 2 order fails both checks and goes to OrderCancelFragment.
                    if (type>=4&&text != null){
                        startActivity(GetFragmentActivity.getIntent(mContext,CommentFragment.class).putExtra("KEY_ID",
                                bean.getO_id()));
                    }else{
                        if (type==3){
                            checkDialog(bean.getO_id());
                        }else {
                            startActivity(GetFragmentActivity.getIntent(mContext,OrderCancelFragment.class).putExtra("KEY_ID",bean.getO_id()));
                        }
                    }
                }
            }
        });
        typeAdapter.addItemViewDelegate(dele);
        return typeAdapter;
    }


    @Override
    protected void initData() {
        super.initData();
        // TAG is assigned after super.initData returns, so logging done inside the base initData
        // still sees its earlier value.
        TAG = OrderListFragment.class.getSimpleName();
        // Registration lets onRefresh receive PublishSuccessEvent; the matching unregister in
        // onDestroy keeps the bus from holding a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns on load-more paging and hides the toolbar, which matches the bar-less layout. The list
     * gets 8dp of side padding converted to pixels, for example 24px at 3x density, so cards keep
     * clear of the screen edges.
     */
    @Override
    protected void initView() {
        super.initView();
        setLoadingMoreEnabled(true);
        showToolBar=false;
        int p=ScreenUtil.dpToPx(mContext,8);
        mRv.setPadding(p,0,p,0);
    }

    @Override
    protected void initViewModel() {
        // type must already hold the argument value when this runs, because the view model only
        // learns of later changes through setType.
        statusViewModel = CodeBaseVM.getViewModel(this, OrderListViewModel.class);
        ((OrderListViewModel)statusViewModel).setType(type);
    }

    /**
     * 外部调用，改变类型
     */
    public void setType(int type) {
        // Returns without effect if mData does not exist yet. Otherwise it clears the rows and
        // notifies the adapter before switching, so orders of the old type are not shown while the
        // new request runs, and then reloads through getData.
        if (mData == null) {
            return;
        }
        mData.clear();
        mAdapter.notifyDataSetChanged();
        this.type = type;
        ((OrderListViewModel)statusViewModel).setType(type);
        getData();
    }


    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {

        // position indexes mData directly; the detail screen receives the order id as a string
        // plus the whole bean.
        OrderBean bean= mData.get(position);

        startActivity(new Intent(mContext, OrderDetailActivity.class)
                .putExtra("KEY_ID",""+bean.getO_id())
                .putExtra("KEY_BEAN",bean));
    }

    @Override
    protected int getLayoutResId() {
        // Layout without a toolbar, consistent with showToolBar being false in initView.
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment ends any loading state with setSuccess, so an indicator started by
        // check is not left showing.
        if (hidden){
            setSuccess();
        }
    }

    private void addTestData(){
        int types[]=TYPES_TEST;


        switch (type){
            case 1:
                types=TYPES_TEST_1;
                break;
            case 2:
                types=TYPES_TEST_2;
                break;
            case 3:
                types=TYPES_TEST_3;
                break;
            case 4:
                types=TYPES_TEST_4;
                break;
                default:
        }

        int c=types.length;


        for (int i=0;i<c;i++){
            OrderBean bean=new OrderBean(types[i]);
            if (type>1){
                bean.setHasComplained(new Random().nextInt(2)==1);
            }
            if (type==1){ //待报价状态
                bean.setPublish_status(new Random().nextInt(3));
            }
            if (type==3){ //待验收
                bean.setStatus(0);
                bean.setComment(false);
            }
            if (type==4){ // 退货退款
                if (bean.getType()==TYPES_TEST_3[0]){ //不退货 退款中
                    bean.setStatus(4);
                    bean.setAfter(1);
                    bean.setAfterStep(0);
                }else{  //退货
                    bean.setStatus(2); //退货 待处理
                    bean.setRefund(1);
                    bean.setRefundStep(0);
                }
            }
            if (type==0){
                if (bean.getType()==-1){
                    bean.setStatus(0);
                    bean.setPublish_status(new Random().nextInt(4));
                }else{
                    bean.setStatus(new Random().nextInt(2)==1?1:0);
                }
            }

            mData.add(bean);
        }



        for (int j=0;j<5;j++){
            OrderBean bean=new OrderBean(types[new Random().nextInt(types.length)]);
            if (type>1){
                bean.setHasComplained(new Random().nextInt(2)==1);
            }
            if (type==1){ //待报价状态
                bean.setStatus(0);
                bean.setPublish_status(new Random().nextInt(3));
            }
            if (type==3){ //待验收
                bean.setStatus(0);
                bean.setComment(false);
            }
            if (type==4){ // 退货退款
                if (bean.getType()==TYPES_TEST_3[0]){ //不退货 退款中
                    bean.setStatus(4);
                    bean.setAfter(1);
                    bean.setAfterStep(0);
                }else{  //退货
                    bean.setStatus(2); //退货 待处理
                    bean.setRefund(1);
                    bean.setRefundStep(0);
                }
            }

            if (type==0){
                if (bean.getType()==-1){
                    bean.setStatus(0);
                    bean.setPublish_status(new Random().nextInt(4));
                }else{
                    bean.setStatus(new Random().nextInt(2)==1?1:0);
                }
            }

            mData.add(bean);
        }
    mAdapter.notifyDataSetChanged();
    }



    public static OrderListFragment newInstance(int type) {
        // The type travels in the arguments Bundle, which Android restores on recreation, so
        // resolveBundle can read it again.
        Bundle args = new Bundle();
        OrderListFragment fragment = new OrderListFragment();
        args.putInt(ORDER_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // getInt yields 0 when the key is absent, so a fragment created without newInstance lists
        // type 0.
        type = bundle.getInt(ORDER_TYPE);
        logD("type " + type);
    }

    /**
     * Delivered on the main thread; publish-success events of type 0, 1 or 2 reload the initial
     * data, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(PublishSuccessEvent event) {
        if (event.getType() == 0
                ||event.getType() == 1
                ||event.getType() == 2){
            statusViewModel.loadDataInitial(false);
        }
    }

    /**
     * Binds every row, since isForViewType accepts any item; top is 16dp in pixels, the full outer
     * margin used by alterMargin, and half of it is the inner gap.
     */
    class ItemOrderDele extends ItemDelegateWithListener<OrderBean>{
        int top=ScreenUtil.dpToPx(mContext,16);
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_order;
        }

        @Override
        public boolean isForViewType(OrderBean item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, OrderBean bean, int position) {
            // Margins depend only on position and list size, so they are set before any content.
            alterMargin(holder,position);
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
                ((CardView)holder.getView(R.id.item_root)).setRadius(0);
            }

            // A positive status marks an exceptional order, and the row is decided by status
            // alone. A zero or negative status falls to the type switch. For example, status 2
            // shows the refund subtitle with the right button hidden, whatever the type.
            int status=bean.getStatus();
            if (status>0){ // 异常
                setBottomTxt(holder,R.string.order_check);
                showDel(holder,status==3||status==5);
                switch (status){
                    case 1:
                        setSubtitle(holder,R.string.order_hang_txt);
                        setBtRight(holder,-1);
                        break;
                    case 2:  //申请退货退款 提示信息
                        setSubtitle(holder,R.string.order_refund_txt);
                        setBtRight(holder,-1);
                        break;
                    case 3:
                        setSubtitle(holder,R.string.order_closed_txt);
                        setBtRight(holder,-1);
                        break;
                    case 4:
                        setSubtitle(holder, R.string.order_after_txt);
                        setBtRight(holder,-1);
                        break;
                    case 5:
                        setSubtitle(holder,R.string.order_expired_txt);
                        setBtRight(holder,-1);
                        break;
                }
            }else {
                showDel(holder,false);
                setBottomTxt(holder,R.string.order_check);
                switch (bean.getType()){
                    // For type -1 the subtitle, bottom text and button follow publish_status.
                    // Values 0 and 1 share the wait-price subtitle but differ in bottom text, and
                    // 2 shows the hiring subtitle. Value 3 overrides both the subtitle and the
                    // button, undoing the cancel button set just before.
                    case -1:
                        if (bean.getPublish_status() == 0 ||
                                bean.getPublish_status() == 1) {
                            setSubtitle(holder, R.string.order_wait_price_txt);
                        } else if (bean.getPublish_status() == 2) {
                            setSubtitle(holder, R.string.order_hiring_txt);
                        }
                        setBtRight(holder,R.string.order_cancel_txt);
                        switch (bean.getPublish_status()){
                            case 0:
                                setBottomTxt(holder,R.string.order_needy);
                                break;
                            case 1:
                                // Fills the order_notified format string with the fixed argument
                                // "20".
                                holder.setText(R.id.tv_bottom, getString(R.string.order_notified,"20"));
                                break;
                            case 2:
                                holder.setText(R.id.tv_bottom,getString(R.string.order_check_price));
                                break;
                            case 3: //报价超时
                                setSubtitle(holder, R.string.order_expired_txt);
                                setBtRight(holder, -1);
                                break;
                        }
                        break;

                    case 0:
                        setSubtitle(holder,R.string.order_wait_call_txt);
                        setBtRight(holder,-1);
                        break;
                    case 1:
                        setSubtitle(holder,R.string.order_wait_home_txt);
                        setBtRight(holder,-1);
                        break;
                    case 2:
                        setSubtitle(holder,R.string.order_wait_complete_txt);
                        setBtRight(holder,R.string.order_confirm_txt);
                        break;
                    case 3:
                        setSubtitle(holder, R.string.order_wait_confirm_txt);//待验收
                        setBtRight(holder, R.string.order_confirm_txt);
                        break;
                    case 4:
                        // The comment button appears only while isComment is false; its click then
                        // goes to the comment screen because the type is 4.
                        if (bean.isComment()){
                            setSubtitle(holder,R.string.order_complete_txt);
                            setBtRight(holder,-1);
                        }else{
                            setSubtitle(holder,R.string.order_wait_comment_txt);
                            setBtRight(holder,R.string.order_to_comment_txt);
                        }
                        break;
                }
            }

            // Time, order number, phone, address and title are only written when O_time is
            // non-null, and cleared otherwise, so a reused row keeps no other order's values.
            if (bean.getO_time()!=null) {
                holder.setText(R.id.tv_time, getTime(bean.getO_time()));
                holder.setText(R.id.tv_time_wish,getTime(bean.getO_start_time())
                +"-"+getTimeHM(bean.getO_end_time()));
                holder.setText(R.id.tv_order,bean.getO_order_id());
                holder.setText(R.id.tv_phone,bean.getPc_phone());
                holder.setText(R.id.tv_address,bean.getPc_location()+bean.getPc_address());
                holder.setText(R.id.tv_title,bean.getO_project_three_name());
            } else {
                for (int id : new int[]{R.id.tv_time, R.id.tv_time_wish, R.id.tv_order, R.id.tv_phone, R.id.tv_address, R.id.tv_title})
                    holder.setText(id, "");
            }
            // The listener is set on every bind so that a reused row acts on this bean and
            // position, not on those of its earlier occupant.
            holder.getView(R.id.bt_right).setOnClickListener(getOnclickListener(holder,bean,position));
        }

        /**
         * Parses the server time string to a timestamp, then formats it with date plus hour and
         * minute; on ParseException it prints the trace and returns null.
         */
        private String getTime(String time) {
            try {
                return DateTypeChangeUtil.stampToDateHM(DateTypeChangeUtil.timeStrToNumberAll(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Same parse as getTime but keeps only hour and minute, so the wished range reads as a
         * full start time, a dash, and a short end time.
         */
        private String getTimeHM(String time) {
            try {
                return DateTypeChangeUtil.stampToHourMinute(DateTypeChangeUtil.timeStrToNumberAll( time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void setBottomTxt(ViewHolder holder, int id) {
            holder.setText(R.id.tv_bottom,getString(id));
        }

        private void showDel(ViewHolder holder, boolean visible) {
            holder.setVisible(R.id.bt_del,false);
        }

        private void setSubtitle(ViewHolder holder, int txt) {
            holder.setText(R.id.tv_title_sub,getString(txt));
        }

        /**
         * -1 hides the button; any other value is a string resource used as its text. The view is
         * made visible again only when isShown reports it hidden, because a reused row may carry
         * an earlier hide.
         */
        private void setBtRight(ViewHolder holder, int txt) {
            if (txt==-1){
                holder.setVisible(R.id.bt_right,false);
            }else{
                holder.setText(R.id.bt_right,getString(txt));
                if (!holder.getView(R.id.bt_right).isShown()){
                    holder.setVisible(R.id.bt_right,true);
                }
            }
        }

        /**
         * The first row gets a full top margin and half bottom, the last row half top and full
         * bottom, and middle rows half on all four sides. With top at 48px the first row gets 48
         * top and 24 bottom. A one-item list takes the first-row branch. Edge rows change only top
         * and bottom, leaving left and right as they were.
         */
        private void alterMargin(ViewHolder holder,int pos){
            RecyclerView.LayoutParams lp= (RecyclerView.LayoutParams) holder.getView(R.id.item_root).getLayoutParams();
            if (pos==0) {
                lp.bottomMargin = (lp.topMargin=top)/2;
                holder.getView(R.id.item_root).setLayoutParams(lp);
            }else if (pos==mData.size()-1){
                lp.topMargin = (lp.bottomMargin=top)/2;
                holder.getView(R.id.item_root).setLayoutParams(lp);
            }else{
                int m=top/2;
                // Skips setLayoutParams when the middle margins already match, avoiding a needless
                // layout request on rebind.
                if (!(lp.topMargin==m&&lp.bottomMargin==m)) {
                    lp.leftMargin = lp.rightMargin = lp.topMargin = lp.bottomMargin = m;
                    holder.getView(R.id.item_root).setLayoutParams(lp);
                }
            }
        }
    }


    /**
     * 验收确认框，确认后调取验收api
     */
    private void checkDialog(String id){
        // The listener captures id, so acceptance is sent for the row whose button was tapped; a
        // positive click runs check and then dismisses the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 0);
        confirmDialog.setTv_title("验收服务");
        confirmDialog.setStatusText("确认要验收吗？");
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                check(id);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void check(String id){
        // Loading is shown before the request. The returned LiveData is observed with this
        // fragment as lifecycle owner, so the callback stops once the fragment is destroyed.
        OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
        setLoading();
        orderApi.checkOrder(PostParam.getParamData(PostParam.getOrderId(id)))
                .observe(this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                        // Loading ends on any response before CodeResp.doResult handles it.
                        // Success opens the pass screen with the same id and reloads the list so
                        // the accepted order's new state is fetched. onFail adds nothing beyond
                        // what doResult does.
                        setSuccess();
                        CodeResp.doResult(mContext, codeRespApiResponse, new CodeResp.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp data) {
                                startActivity(GetFragmentActivity.getIntent(mContext,CheckPassFragment.class).putExtra("KEY_ID",id));
                                statusViewModel.loadDataInitial(false);
                            }
                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

}
