/*
 * Lets the user pick a location and returns it to the caller as an AddressSearchBean. After the
 * permission check it gets one location fix through LocationManager, builds a current-location
 * section, then runs a nearby POI search whose reply adds a nearby section. Those sections are
 * cached in searchData so the list can be restored whenever the search box is emptied. Typed text
 * triggers AMap input-tip queries limited to the located city, and their results replace the list.
 * A tap on any entry ends in setResultLocation.
 */
package com.ixnovik.homehelper.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.ItemLocationWithHeaderDelegate;
import com.ixnovik.homehelper.business.adapter.ItemLocationWithHeaderDelegate.AddressSearchListBean;
import com.ixnovik.homehelper.business.adapter.ItemSearchPOIDelegate;
import com.ixnovik.homehelper.business.bean.AddressSearchBean;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.fragment.SingleRVFragment;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchFragment extends SingleRVFragment implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {
    private static final int REQUEST_CODE_LOC = 1;
    TextView tv_location;
    EditText et_search;
    /**
     * City from the last successful fix, used to limit input tips; it stays empty until a fix
     * succeeds.
     */
    String city = "";
    LocationManager locationManager;
    /**
     * Cached current-location and nearby sections. They are kept apart from mData so clearing the
     * search box restores them without locating again.
     */
    List<AddressSearchListBean> searchData;

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Clears loading before the result is checked; on a failed or null fix the list is
            // left unchanged and no nearby search runs.
            setSuccess();
            if (aMapLocation != null && aMapLocation.getErrorCode()==AMapLocation.LOCATION_SUCCESS) {
                city = aMapLocation.getCity();
                setLocationCity(aMapLocation.getCity());
                searchData.clear();
                AddressSearchListBean searchListBean = new AddressSearchListBean();
                searchListBean.setTitle("当前位置");
                AddressSearchBean currentBean = new AddressSearchBean();
                // Uses the POI name when the fix has one and otherwise falls back to the street
                // address.
                currentBean.setName(getNonNullStr(aMapLocation.getPoiName()==null?
                        aMapLocation.getAddress():aMapLocation.getPoiName()));
                currentBean.setAddress(getNonNullStr(aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDistrict()));
                currentBean.setCity(aMapLocation.getCity());
                currentBean.setLatitude(aMapLocation.getLatitude());
                currentBean.setLongitude(aMapLocation.getLongitude());
                // Marks this entry so the section delegate offers the relocate action.
                currentBean.setShowRelocate(true);
                currentBean.setAdcode(getNonNullStr(aMapLocation.getAdCode()));
                currentBean.setCitycode(getNonNullStr(aMapLocation.getCityCode()));
                // The current position forms its own section, placed first because searchData was
                // just cleared.
                searchListBean.add(currentBean);
                searchData.add(searchListBean);
                //定位到当前，再检索附近
                locationManager.searchPoiNear("",aMapLocation.getCityCode(),currentBean.getLatitude(),currentBean.getLongitude(),
                        1000,AddressSearchFragment.this);
            }

        }
    };

    @Override
    protected void setAdapter() {
        mAdapter = new MultiItemTypeAdapter<>(mContext, mData);
        ItemSearchPOIDelegate poiDelegate = new ItemSearchPOIDelegate();
        mAdapter.addItemViewDelegate(poiDelegate);
        ItemLocationWithHeaderDelegate locationDelegate = new ItemLocationWithHeaderDelegate(mContext);
        locationDelegate.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position, int viewId) {
                // Relocate clears both the shown list and the cache before a new fix, so
                // onPoiSearched rebuilds the sections from scratch.
                if(viewId==R.id.tv_relocate){
                    //重新定位
                    mData.clear();
                    searchData.clear();
                    searchNearby();
                }else{
                    // Any other click inside a section delivers that entry's AddressSearchBean as
                    // the result.
                    setResultLocation((AddressSearchBean) item);
                }

            }
        });
        mAdapter.addItemViewDelegate(locationDelegate);
    }

    private void setResultLocation(AddressSearchBean item) {
        Intent intent = new Intent();
        // Keyed by the simple class name, which AddressAddFragment.onActivityResult reads.
        intent.putExtra(AddressSearchBean.class.getSimpleName(), item);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override
    protected void getData() {
        // Locates at once if permissions are held; otherwise the request's answer arrives in
        // onRequestPermissionsResult.
        if (ViewUtil.hasPermissionOrRequest(this, Constant.PERMISSIONS, REQUEST_CODE_LOC))
            searchNearby();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOC) {
            // Only the first grant result decides; a denial shows a message and puts a status text
            // in place of the city.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                searchNearby();
            } else {
                showToast("未开启定位权限！");
                setLocationCity("无法获取位置");
            }
        }
    }

    private void searchNearby() {
        setLoading();
        // Requests a single fix; the answer comes back through mAMapLocationListener.
        locationManager.searchNearbyOnce(mAMapLocationListener);
    }


    @Override
    protected void initData() {
        super.initData();
        searchData = new ArrayList<>();
        // LocationManager is a shared singleton, so nothing here owns or releases it.
        locationManager = LocationManager.getInstance();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(getString(R.string.pick_address));
        tv_location = FC(R.id.tv_location);
        et_search = FC(R.id.et_search);
        setLocationCity("定位中...");
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box brings back the cached sections instead of querying.
                if (TextUtils.isEmpty(editable)) {
                    mData.clear();
                    mData.addAll(searchData);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                InputtipsQuery query = new InputtipsQuery(editable.toString(), city);
                // Limits tips to the located city; while city is still empty the query carries no
                // city.
                query.setCityLimit(true);
                Inputtips inputTips = new Inputtips(mContext, query);// 提示信息
                inputTips.setInputtipsListener(AddressSearchFragment.this);
                inputTips.requestInputtipsAsyn();// 开始搜索
            }
        });
    }

    private void setLocationCity(String city) {
        tv_location.setText(city);
    }




    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Only flat AddressSearchBean rows, the input-tip results, are picked here; section rows
        // are handled by the delegate's listener.
        if(mData.get(position) instanceof AddressSearchBean){
            setResultLocation((AddressSearchBean) mData.get(position));
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // With no nearby results, or a failed search (null result), only the current-location
        // section is shown.
        if(rCode == AMapException.CODE_AMAP_SUCCESS && !poiResult.getPois().isEmpty()){
            AddressSearchListBean searchListBean = new AddressSearchListBean();
            searchListBean.setTitle("附近位置");
            for (PoiItem item:poiResult.getPois()) {
                AddressSearchBean cell = new AddressSearchBean();
                cell.setName(item.getTitle());
                cell.setAddress(getNonNullStr(item.getProvinceName()+item.getCityName()+item.getAdName()));
                cell.setCity(item.getCityName());
                cell.setLatitude(item.getLatLonPoint().getLatitude());
                cell.setLongitude(item.getLatLonPoint().getLongitude());
                cell.setCitycode(getNonNullStr(item.getCityCode()));
                cell.setAdcode(getNonNullStr(item.getAdCode()));
                searchListBean.add(cell);
            }
            // The nearby section goes after the current-location section added by the location
            // listener.
            searchData.add(searchListBean);
        }
        // Appends without clearing mData first; the first load and the relocate path both start
        // with mData empty.
        mData.addAll(searchData);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // A reply that arrives after the box was cleared is dropped, so the restored sections stay.
        if (TextUtils.isEmpty(et_search.getText())) return;
        // Even a failed query clears the list, so an error shows an empty result rather than stale
        // tips.
        mData.clear();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            for (Tip tip : list) {
                // Tips without a point are skipped, because a chosen location must carry latitude
                // and longitude.
                if(tip.getPoint()==null)continue;
                AddressSearchBean cell = new AddressSearchBean();
                cell.setAddress(tip.getDistrict());
                cell.setName(tip.getName());
                cell.setLongitude(tip.getPoint().getLongitude());
                cell.setLatitude(tip.getPoint().getLatitude());
                cell.setCitycode(getNonNullStr(tip.getAdcode()));
                cell.setAdcode(getNonNullStr(tip.getAdcode()));
                mData.add(cell);
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Maps null to an empty string so the beans hold no null text.
     */
    private String getNonNullStr(String str){
        return str==null?"":str;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_address_location;
    }
}
