/*
 * Shows a map, centres it on the device location once permission is held, and lets the user search
 * nearby places by keyword, with one marker per result. Location arrives through
 * mAMapLocationListener, which stores mapLocation. Keyword searches depend on that stored fix, so
 * any search before the first successful fix does nothing. Results come back to onPoiSearched,
 * which rebuilds the markers and attaches an AddressSearchBean to each one; tapping a marker only
 * logs that bean.
 */
package com.ixnovik.homehelper.business.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.AddressSearchBean;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.util.KeyBoardUtil;
import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;

public class MapAddressFragment extends MapBaseFragment implements
        PoiSearch.OnPoiSearchListener {

    EditText et_search;
    LocationManager locationManager;
    /**
     * Last successful location fix. It is null until the first success, and while it is null,
     * searchPoiNear returns without searching.
     */
    AMapLocation mapLocation;
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

        // Fixes with a non-success error code are ignored, and the camera stays where it was. On
        // success, the map centres on the fix at zoom 14 with no tilt or bearing.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            if(amapLocation !=null){
                if(amapLocation.getErrorCode()==AMapLocation.LOCATION_SUCCESS){
                    mapLocation=amapLocation;
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()), 14, 0, 0)));
                }
            }
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment system, so the view is not added
        // to container twice.
        return inflater.inflate(getLayoutResId(), container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        locationManager = LocationManager.getInstance();

        mapView = getView().findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // aMap is fetched only when it is null; otherwise the existing instance is kept.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        //缩放按钮设置
        UiSettings uiSettings = aMap.getUiSettings();
        //设置缩放按钮位置
        uiSettings.setZoomPosition(1);
        //显示缩放按钮
        uiSettings.setZoomControlsEnabled(true);
        //设置手势缩放
        uiSettings.setZoomGesturesEnabled(true);
        //设置手势缩放按钮到地图中心
        uiSettings.setZoomInByScreenCenter(true);

        et_search = getView().findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action is consumed only when a search actually starts; an empty keyword
                // shows a toast and leaves the keyboard open.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = et_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyWord)) {
                        searchPoiNear(keyWord);
                        KeyBoardUtil.closeKeybord(getContext());
                        return true;
                    } else {
                        ToastUtil.showToast(getContext(), "请输入关键字搜索！");
                    }
                }
                return false;
            }
        });

        // initMarkClick calls aMap, so it must run after aMap is assigned above.
        initMarkClick();

        // If location permission is already held, the one-shot location lookup starts now.
        // Otherwise, request code 1 leads to onRequestPermissionsResult, which starts the lookup
        // on grant.
        if (ViewUtil.hasPermissionOrRequest(this, Constant.PERMISSIONS, 1)) {
            searchNearby();
        }
    }

    private void searchNearby() {
        locationManager.searchNearbyOnce(mAMapLocationListener);
    }

    private void searchPoiNear(String keyWord) {
        if (mapLocation != null) {
            // Searches around the last fix with radius 1000, passing the fix's city code. This
            // fragment is the listener, so results arrive in onPoiSearched.
            locationManager.searchPoiNear(keyWord, mapLocation.getCityCode(), mapLocation.getLatitude(), mapLocation.getLongitude(), 1000, this);
        }
    }

    private void initMarkClick() {

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The cast relies on every marker carrying an AddressSearchBean, which holds for
                // markers added in onPoiSearched. Returning true keeps the default marker-click
                // handling from running.
                AddressSearchBean addressSearchBean = (AddressSearchBean) marker.getObject();
                Log.d("AddressBean ", addressSearchBean.toString());
                return true;
            }
        });
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Old markers are cleared even when the new result is empty or the search failed (null
        // result), so such a search leaves the map bare.
        aMap.clear();
        // Markers are added only for a successful search that returned at least one POI. The
        // address joins province, city and district names with no separator.
        if (i == AMapException.CODE_AMAP_SUCCESS && !poiResult.getPois().isEmpty()) {
            for (PoiItem poi : poiResult.getPois()) {
                AddressSearchBean addressSearchBean = new AddressSearchBean();
                addressSearchBean.setName(poi.getTitle());
                addressSearchBean.setAddress(getNonNullStr(poi.getProvinceName() + poi.getCityName() + poi.getAdName()));
                addressSearchBean.setCity(poi.getCityName());
                LatLonPoint latLonPoint = poi.getLatLonPoint();
                addressSearchBean.setLatitude(latLonPoint.getLatitude());
                addressSearchBean.setLongitude(latLonPoint.getLongitude());
                addressSearchBean.setCitycode(getNonNullStr(poi.getCityCode()));
                addressSearchBean.setAdcode(getNonNullStr(poi.getAdCode()));

                MarkerOptions markerOptions = new MarkerOptions()
                        .title("花")
                        .snippet(poi.getTitle())
                        .position(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()))
                        .draggable(false);
                Marker marker = aMap.addMarker(markerOptions);
                marker.setObject(addressSearchBean);
            }
            // Centres on the first POI at zoom 16, closer than the zoom 14 used for the location
            // fix.
            LatLonPoint latLonPoint = poiResult.getPois().get(0).getLatLonPoint();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 16, 0, 0)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first grant result is checked; it decides whether the location lookup
                // starts or the denial toast is shown.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    searchNearby();
                } else {
                    ToastUtil.showToast(getContext(), "未开启定位权限！");
                }
                break;
        }
    }

    /**
     * Turns null into an empty string for the bean fields that pass through it.
     */
    private String getNonNullStr(String str) {
        return str == null ? "" : str;
    }

    protected int getLayoutResId() {
        return R.layout.fragment_map;
    }


}
