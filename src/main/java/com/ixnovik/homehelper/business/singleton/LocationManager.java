/*
 * Wraps the AMap location client and POI search behind one lazily created instance. init must run
 * first: it stores the application context, which the constructor and every search need, and
 * getInstance throws until it has. searchNearbyOnce asks for a single position fix through the
 * caller's listener. The POI methods build a first-page query, bound it to a circle around a point
 * when a position is given, and deliver results asynchronously to the caller's listener. The last
 * known location is cached separately in the static sAmapLocation.
 */
package com.ixnovik.homehelper.business.singleton;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

public class LocationManager {
    public AMapLocationClient mLocationClient = null;
    private static LocationManager instance;
    /**
     * Only ever holds the application context, so keeping it in a static field does not keep an
     * Activity alive.
     */
    private static Context mContext;
    AMapLocationClientOption option;
    public static AMapLocation sAmapLocation;
    PoiSearch poiSearch;
    PoiSearch.Query query;

    public static void init(Context context) {
        mContext = context.getApplicationContext();

    }

    public static void setLastLocation(AMapLocation aMapLocation) {
        // Stores a clone, so later changes to the caller's object do not change the cached
        // location.
        sAmapLocation = aMapLocation.clone();
    }

    public static void clearLocation() {
        sAmapLocation = null;
    }

    private LocationManager() {
        // Needs mContext; getInstance ensures init has run before this constructor is reached.
        mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
        option = new AMapLocationClientOption();
    }

    public static LocationManager getInstance() {
        if (mContext == null) {
            throw new IllegalArgumentException("LocationManager must call init() first");

        }
        // Built on first use after init; every later call returns the same client and option
        // object.
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * 单次定位
     *
     * @param aMapLocationListener
     */
    public void searchNearbyOnce(AMapLocationListener aMapLocationListener) {
        // Stops any running request so the new listener and option take effect on the next start.
        mLocationClient.stopLocation();
        // The shared option keeps this once-only flag for all later requests.
        option.setOnceLocation(true);//单次
        mLocationClient.setLocationListener(aMapLocationListener);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }
    /**
     * 关键字项搜索
     *
     * @param searchKey
     */
    public void searchPoiNear(String searchKey, String city, double latitude, double longitude, int distance, PoiSearch.OnPoiSearchListener onPoiSearchListener) {
        // Keyword search limited to the given city, returning the first page of at most 8 results.
        query = new PoiSearch.Query(searchKey, "", city);
        query.setPageSize(8);// 设置每页返回多少条数据
        query.setPageNum(1);// 设置查询页码
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        // Limits results to a circle of radius distance around the given latitude and longitude.
        poiSearch.setBound(new PoiSearch.SearchBound(lp, distance));// 设置周边搜索的中心点以及半径
        // Returns at once; results reach onPoiSearchListener later.
        poiSearch.searchPOIAsyn();// 异步搜索
    }
/**
 * 无关键字项搜索
 */
public void searchPoiNearNoKey( String city, double latitude, double longitude, int distance, PoiSearch.OnPoiSearchListener onPoiSearchListener) {
    // Same as searchPoiNear but with no keyword, so it asks for every nearby place, returning up
    // to 20 per page.
    query = new PoiSearch.Query("", "", city);
    query.setPageSize(20);// 设置每页返回多少条数据
    query.setPageNum(1);// 设置查询页码
    poiSearch = new PoiSearch(mContext, query);
    poiSearch.setOnPoiSearchListener(onPoiSearchListener);
    LatLonPoint lp = new LatLonPoint(latitude, longitude);
    poiSearch.setBound(new PoiSearch.SearchBound(lp, distance));// 设置周边搜索的中心点以及半径
    poiSearch.searchPOIAsyn();// 异步搜索
}

    /**
     * 开始进行poi搜索
     *
     * @param searchKey 关键字
     * @param cityCode  城市编码
     */
    private void searchPoi(String searchKey, String cityCode, PoiSearch.OnPoiSearchListener onPoiSearchListener) {
        // City-wide search with no geographic bound, returning the first page of up to 10 results.
        query = new PoiSearch.Query(searchKey, "", cityCode);
        query.setPageSize(10);// 设置每页返回多少条数据
        query.setPageNum(1);// 设置查询页码
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

}
