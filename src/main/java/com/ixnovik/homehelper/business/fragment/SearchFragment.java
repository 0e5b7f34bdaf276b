/*
 * Runs a live category search with hot tags shown while the box is empty. Each keystroke cancels
 * any pending fetch, stores the query in the view model and schedules `getData` 500 ms later, so
 * only a pause in typing reaches the view model. The view model's resource LiveData refills
 * `mData` for the results list. Hot tags load once in `getData` into `hotBeans`, which the tag
 * adapter reads. Tapping a result routes by the bean's flags to a fourth-level screen, a spec
 * screen, login, or the publish form. `bindListener` needs `hotBeans` and `viewModel` from
 * `initData`, and `itemSearchResultDele` from `setAdapter`, to be set first.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.adapter.ItemSearchResultDele;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.SearchViewModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.fragment.SingleRVFragment;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.Status;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends SingleRVFragment<ThirdCateBean> {

    SearchViewModel viewModel;

    ViewGroup layout_empty;
    TextView tv_cancel;
    EditText et_search;
    ViewGroup layout_hot;
    ItemSearchResultDele itemSearchResultDele;

    /**
     * Posted on `rv` with a delay and removed on every keystroke, so it runs only after input has
     * been still for 500 ms.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            viewModel.getData();
        }
    };
    private TagFlowLayout flowLayout;
    /**
     * Backs the tag adapter. It is cleared and refilled in place, so the adapter keeps the same
     * list and only needs `flowLayout.onChanged()` to redraw.
     */
    List<ThirdCateBean> hotBeans;

    @Override
    protected void initData() {
        super.initData();
        hotBeans = new ArrayList<>();
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

    }

    @Override
    protected void initView() {
        super.initView();

        flowLayout = FC(R.id.layout_flow);

        tv_cancel = FC(R.id.tv_cancel);
        layout_hot = FC(R.id.layout_hot);
        layout_empty = FC(R.id.layout_empty);
        et_search = FC(R.id.et_search);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_cate;
    }

    /**
     * 0 shows the hot tags, 1 shows the results list (cleared first), and 2 shows the empty view.
     * Any other value leaves every view's visibility unchanged.
     */
    private void showLayout(int index) {
        switch (index) {
            case 0:
                layout_hot.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                layout_empty.setVisibility(View.GONE);
                break;
            case 1:
                // Drops the previous query's results so they are not shown while the new query
                // waits for its delayed fetch.
                mData.clear();
                mAdapter.notifyDataSetChanged();

                layout_hot.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                layout_empty.setVisibility(View.GONE);
                break;
            case 2:
                layout_hot.setVisibility(View.GONE);
                rv.setVisibility(View.GONE);
                layout_empty.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        // The adapter is built over the `hotBeans` reference itself, which is why later refills in
        // `getData` reach it.
        flowLayout.setAdapter(new TagAdapter<ThirdCateBean>(hotBeans) {
            @Override
            public View getView(FlowLayout flowLayout, int i, ThirdCateBean cateBean) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_search_hot, flowLayout, false);
                tv.setText(cateBean.getName());
                return tv;
            }
        });

        // 绑定事件
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // `position` is the tag's index in the adapter, which has the same order as
                // `hotBeans`.
                ThirdCateBean bean = hotBeans.get(position);
                // Setting the text fires the `TextWatcher` below, so tapping a tag starts a
                // debounced search just as typing does.
                et_search.setText(bean.getName());
                // Puts the cursor after the inserted name so further typing appends to it.
                et_search.setSelection(bean.getName().length());
                return true;
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                String text = s.toString();
                // Runs before the empty check, so the delegate also receives "" when the box is
                // cleared.
                itemSearchResultDele.setSearchStr(text);
                // Example: typing "a" and then "ab" within 500 ms cancels the first post. Only one
                // fetch runs, 500 ms after "ab" was typed.
                rv.removeCallbacks(runnable);
                if (s.length() <= 0) {
                    showLayout(0);
                } else {
                    showLayout(1);
                    // Only the query is handed over now. The fetch itself waits for the delayed
                    // `runnable`.
                    viewModel.setSearch(text);
                    rv.postDelayed(runnable, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        viewModel.getResourceLiveData().observe(this, new Observer<Resource<DataResp<List<ThirdCateBean>>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataResp<List<ThirdCateBean>>> listResource) {
                // Cleared for every status, so a failure cannot leave old rows behind. Only
                // `SUCCESS` refills the list and notifies the adapter.
                mData.clear();
                if (listResource.status == Status.FAIL) {
                    showLayout(2);
                } else if (listResource.status == Status.SUCCESS) {
                    mData.addAll(listResource.data.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void setAdapter() {
        // The adapter shares `mData` with the fragment, so every change to `mData` must be
        // followed by `notifyDataSetChanged`.
        mAdapter = new MultiItemTypeAdapter<>(mContext, mData);
        // Kept in a field so the text watcher can pass it each new search string.
        itemSearchResultDele = new ItemSearchResultDele();
        mAdapter.addItemViewDelegate(itemSearchResultDele);
    }

    @Override
    protected void getData() {
        // Starts on the hot-tag view, before any query exists.
        showLayout(0);
        viewModel.getHot().observe(this, new Observer<Resource<DataResp<List<ThirdCateBean>>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataResp<List<ThirdCateBean>>> listResource) {
                // Cleared before the status check, so a failed load leaves no tags. The layout is
                // redrawn only on success.
                hotBeans.clear();
                if (listResource.status == Status.SUCCESS) {
                    DataResp<List<ThirdCateBean>> datas = listResource.data;
                    hotBeans.addAll(datas.getData());
                    flowLayout.onChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        ThirdCateBean bean = mData.get(position);
        logD("cate_third Object " + bean.getName());
        Intent intent = GetFragmentActivity.getIntent(mContext, FourthCateFragment.class);
        // `isIsChild` is checked first. With child=true and quantity=true the fourth-level screen
        // opens with `KEY_TYPE` 0 and `KEY_HAS` true. With child=false and quantity=true it opens
        // with `KEY_TYPE` 1. With both false the publish form opens.
        if (bean.isIsChild()) { // 有第四阶
            startActivity(intent.putExtra("KEY_ID", bean.getId())
                    .putExtra("KEY_TITLE", bean.getName())
                    .putExtra("KEY_TYPE", 0)
                    .putExtra("KEY_HAS", bean.isQuantity()));
        } else if (bean.isQuantity()) { // 展示规格
            startActivity(intent.putExtra("KEY_ID", bean.getId())
                    .putExtra("KEY_TITLE", bean.getName())
                    .putExtra("KEY_TYPE", 1));
        } else { // 去登陆
            // Without a logged-in user only the login screen opens. The user must tap the item
            // again after logging in to reach the form.
            if (!UserInfoManager.getInstance().hasUser()) {
                LoginActivity.toLogin(mContext);
                return;
            }
            // 填写资料
            startActivity(GetFragmentActivity.getIntent(mContext, PublishFragment.class)
                    .putExtra("KEY_ID", bean.getId())
                    .putExtra("KEY_COUNT", 0)
                    .putExtra("KEY_TYPE", 1)
                    .putExtra("KEY_TITLE", bean.getName())
            );

        }
    }
}
