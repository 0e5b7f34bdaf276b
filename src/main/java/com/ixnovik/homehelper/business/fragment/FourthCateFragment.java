/*
 * Lets the user pick one option from a single-choice list and then opens the publish screen with
 * that choice. The list is either loaded through FourthViewModel (type 0) or built locally as
 * quantity options (any other type). The adapter draws from the shared selectedIndex and each
 * item's count, and the plus and minus buttons change that count. The Next button reads the
 * selected item and passes its ids, names and count to PublishFragment, or sends the user to log
 * in first. A PublishSuccessEvent from the EventBus closes the hosting activity.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.bean.FourthBean;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.FourthRSPContent;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.FourthViewModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.fragment.SingleRVFragment;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.Status;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FourthCateFragment extends SingleRVFragment<FourthBean> {

    public static final String KEY_TITLE="KEY_TITLE";
    public static final String KEY_TYPE="KEY_TYPE";
    private String id;
    /**
     * Starts at 0, so the first item is highlighted as soon as the list fills.
     */
    int selectedIndex=0;
    private String title;
    /**
     * 0 means the list comes from the server; any other value shows the fixed quantity list built
     * in getData.
     */
    int type;
    /**
     * Read only when type is 0, so it stays false for the quantity list.
     */
    boolean hasCount;
    TextView tv_next;
    TextView tv_title;
    private FourthViewModel viewModel;

    @Override
    protected void initData() {
        super.initData();
        // The view model must exist here, before bindListener observes it and getData calls it;
        // setId relies on resolveBundle having already set id.
        viewModel = ViewModelProviders.of(this).get(FourthViewModel.class);
        viewModel.setId(id);
        // Registration is paired with the unregister in onDestroy, so the fragment stops getting
        // events once it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(title);
        rv.setHasFixedSize(true);
        tv_next=FC(R.id.tv_next);
        tv_next.setText(getResourceS(R.string.next_txt));
        tv_title=FC(R.id.tv_title);
    }

    /**
     * Repeat taps on the selected row do nothing, so its count is kept; moving to a new row resets
     * that row's count to 1 and redraws the whole list.
     */
    public void setSelectedIndex(int index){
        if(this.selectedIndex==index){
            return;
        }
        selectedIndex=index;
        mData.get(index).setCount(1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setAdapter() {
        mAdapter=new CommonAdapter<FourthBean>(mContext, R.layout.item_single_check, mData) {

            @Override
            protected void convert(ViewHolder holder, final FourthBean fourthBean, int position) {
                TextView tv=holder.getView(R.id.tv_title);
                if(selectedIndex==position){
                    holder.getConvertView().setBackgroundResource(R.drawable.shape_light_red2);
                    tv.setTextColor(getResources().getColor(R.color.dark_red_font));

                    boolean showCount=false;
                    // Type 1 marks the custom-quantity item, which always shows the counter when
                    // selected; server items show it only when the screen was opened with KEY_HAS
                    // true.
                    if(fourthBean.getType()==1| (type==0&&hasCount)){
                        showCount=true;
                    }

                    holder.getView(R.id.layout_count).setVisibility(showCount?View.VISIBLE:View.GONE);
                    holder.setImageResource(R.id.iv_right,R.drawable.shape_red_oval_solid);
                    // The listeners are attached again on each bind and capture this row's bean,
                    // so a recycled view always changes the item it is currently showing.
                    holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The count is capped at 99 and the minus button stops at 1, so the
                            // count stays within 1 to 99.
                            if(fourthBean.getCount()>=99){return;}
                            fourthBean.setCount(fourthBean.getCount()+1);
                            notifyDataSetChanged();
                        }
                    });
                    holder.getView(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(fourthBean.getCount()>1) {
                                fourthBean.setCount(fourthBean.getCount() - 1);
                                notifyDataSetChanged();
                            }
                        }
                    });

                    holder.setText(R.id.tv_count,fourthBean.getCount()+"");
                }else{
                    holder.getConvertView().setBackgroundResource(R.drawable.shape_gray_bg);
                    tv.setTextColor(getResources().getColor(R.color.black_font_1));
                    holder.getView(R.id.layout_count).setVisibility(View.GONE);
                    holder.setImageResource(R.id.iv_right,R.drawable.shape_gray_oval_stroke);
                }
                holder.setText(R.id.tv_title,fourthBean.getName());
            }
        };
    }

    @Override
    protected void getData() {
        // For type 0 the list arrives later through the LiveData observer in bindListener; for
        // other types it is filled right away.
        if(type==0){
            updateProgressStatus(Status.LOADING);
            viewModel.getData();
        }else{
            tv_title.setText("请选择数量");
            // Adds options named "1" to "4"; their names are parsed back into the count when Next
            // is pressed.
            for(int i=1;i<5;i++){
                mData.add(new FourthBean(String.valueOf(i)));
            }
            // The last option has type 1, so its count comes from the plus and minus buttons
            // rather than from its name.
            FourthBean fourthBean=new FourthBean("自定义数量");
            fourthBean.setType(1);
            mData.add(fourthBean);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        setSelectedIndex(position);
    }

    public static FourthCateFragment newInstance(String id, String title, int type) {
        FourthCateFragment fragment = new FourthCateFragment();
        Bundle args = new Bundle();
        // The id is stored under the literal key "KEY_ID", which resolveBundle reads back with the
        // same literal.
        args.putString("KEY_ID", id);
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UserInfoManager.getInstance().hasUser()){
                    // With no options loaded there is nothing to go on with.
                    if(selectedIndex>=mData.size())return;
                    FourthBean bean=mData.get(selectedIndex);

                    Intent intent= GetFragmentActivity.getIntent(mContext, PublishFragment.class);
                    if(type==0) {
                        // The count is sent as 0 unless this screen was opened with KEY_HAS true,
                        // even if the item holds a count.
                        startActivity(intent.putExtra("KEY_ID", id).putExtra("KEY_ID_2", bean.getId()).
                                putExtra("KEY_COUNT",hasCount?bean.getCount():0).
                                putExtra("KEY_TYPE",0).
                                putExtra("KEY_TITLE",title).
                                putExtra("KEY_TITLE_2",bean.getName()));
                    }else{
                        // For example, selecting the option "3" sends a count of 3, while the
                        // custom item sends whatever the user set with the buttons.
                        int count=bean.getType()==1?bean.getCount():Integer.valueOf(bean.getName());
                        startActivity(intent.putExtra("KEY_ID",id).
                                putExtra("KEY_COUNT",count).
                                putExtra("KEY_TYPE",1).
                                putExtra("KEY_TITLE",title));
                    }
                }else{
                    LoginActivity.toLogin(mContext);
                }
            }
        });

        viewModel.getResourceLiveData().observe(this, new Observer<Resource<DataResp<FourthRSPContent>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataResp<FourthRSPContent>> dataRespResource) {
                // The list is cleared before the result is checked, so a failed load leaves the
                // list empty rather than keeping old items.
                mData.clear();
                // Marks loading finished on both success and failure, which ends the LOADING state
                // set in getData.
                updateProgressStatus(Status.SUCCESS);
                if(dataRespResource.status== Status.FAIL){
                    // The message is shown as a toast only when checkNotNull accepts it.
                    if(checkNotNull(dataRespResource.message)){
                        showToast(dataRespResource.message);
                    }
                }else{
                    FourthRSPContent content=dataRespResource.data.getData();
                    if(content!=null){
                        tv_title.setText(content.getTitle());
                    }
                    // The title and the item list are checked apart, so a response with a title
                    // but no category_four still updates the heading.
                    if(content!=null&&content.getCategory_four()!=null){
                        mData.addAll(dataRespResource.data.getData().getCategory_four());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        title=bundle.getString(KEY_TITLE);
        id=bundle.getString("KEY_ID");
        type=bundle.getInt(KEY_TYPE,0);
        if(type==0)
            hasCount=bundle.getBoolean("KEY_HAS",false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(PublishSuccessEvent event) {
        // A successful publish closes this whole screen.
        finishActivity();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fourth_cate;
    }
}
