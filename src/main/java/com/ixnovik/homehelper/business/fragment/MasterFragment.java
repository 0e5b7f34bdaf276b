/*
 * Lists masters near the user's last known AMap location. RefreshFragmentCode drives loading, with
 * MastersPageModel as its view model and load-more turned off. When onDataAdd gets hasMore 0, it
 * sets each master's straight-line distance in kilometres and flags the last master for a bottom
 * margin. If there are ten or more rows, it also appends a hint string row. Tapping a master opens
 * MasterDetailFragment with its id and distance, and the phone icon dials the master.
 */
package com.ixnovik.homehelper.business.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.ItemMasterDelegate;
import com.ixnovik.homehelper.business.adapter.ItemMasterFooter2Dele;
import com.ixnovik.homehelper.business.adapter.ItemTextMasterFooterDelegate;
import com.ixnovik.homehelper.business.bean.MasterBean;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.business.viewmodel.MastersPageModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 附近师傅列表
 */

public class MasterFragment extends RefreshFragmentCode<Object, DataResp<List<MasterBean>>> {
    /**
     * Taken once in initData; it stays null if no location was cached then, and in that case no
     * distances are computed.
     */
    LatLng latLng;

    @Override
    protected void initData() {
        super.initData();
        AMapLocation location = LocationManager.sAmapLocation;
        if (location != null)
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(getString(R.string.master_nearby));
        setLoadingMoreEnabled(false);
        // The recycled-view pool for view type 0 keeps up to 10 holders.
        mRv.getRecycledViewPool().setMaxRecycledViews(0, 10);
    }

    @Override
    protected MultiItemTypeAdapter<Object> getAdapter() {
        MultiItemTypeAdapter<Object> adapter = new MultiItemTypeAdapter(mContext, mData);
        ItemMasterDelegate itemMasterDelegate = new ItemMasterDelegate(mContext);
        itemMasterDelegate.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position, int vId) {
                if (vId == R.id.iv_phone) {
                    MasterBean bean = (MasterBean) o;
                    startActivity(CommonIntent.makeDialIntent(bean.getBi_phone()));
                }
            }
        });
        adapter.addItemViewDelegate(itemMasterDelegate);
        adapter.addItemViewDelegate(new ItemTextMasterFooterDelegate());
        adapter.addItemViewDelegate(new ItemMasterFooter2Dele());

        return adapter;
    }

    @Override
    protected void initViewModel() {
        // Assigned to the base class's statusViewModel field so that the base loading flow uses
        // MastersPageModel.
        statusViewModel = CodeBaseVM.getViewModel(this, MastersPageModel.class);
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    protected void onDataAdd(int hasMore) {
        super.onDataAdd(hasMore);
        // The distance pass and hint row run only when the base reports hasMore as 0.
        if (hasMore == 0) {
            int size = mData.size();
            if (latLng != null && !mData.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    // Every row is cast to MasterBean, which is why the hint String is appended
                    // only after this loop.
                    MasterBean bean = (MasterBean) mData.get(i);
                    // A zero latitude or longitude is treated as missing, and that bean's distance
                    // is left unchanged.
                    if (bean.getBi_lat() != 0 && bean.getBi_lon() != 0) {
                        LatLng begin = new LatLng(bean.getBi_lat(), bean.getBi_lon());
                        float distance = AMapUtils.calculateLineDistance(begin, latLng);
                        // calculateLineDistance returns metres, so 2500 m becomes 2.5, which the
                        // detail screen shows with "km".
                        bean.setDistance(distance / 1000);
                    }
                }
                // Indexing size - 1 is valid here because the list was checked to be non-empty.
                MasterBean masterBean = (MasterBean) mData.get(size - 1);
                masterBean.setBottomMargin(true);
            }
            // Example: 12 masters give a 13th row holding the hint text; 9 masters get no hint.
            if (mData.size() >= 10)
                mData.add(getResourceS(R.string.master_hint));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips the hint String row.
        if (mData.get(position) instanceof MasterBean) {
            MasterBean bean = (MasterBean) mData.get(position);
            startActivity(GetFragmentActivity.getIntent(mContext, MasterDetailFragment.class)
                    .putExtra("KEY_ID", bean.getBi_business_id()).putExtra("KEY_COUNT", bean.getDistance()));
        }
    }

}
