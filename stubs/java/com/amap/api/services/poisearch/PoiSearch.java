// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch): searches the
// stand-in's configured places (AMapStandIn) instead of AMap's server. A place matches when its
// name or district holds the keyword (an empty keyword matches all), it lies in the query's city
// (name, city code or ad code; empty = any) and, when a bound is set, within its radius; bounded
// results come nearest first. The page arrives on the main looper with code 1000; a search.errorCode
// other than 1000 in the stand-in settings makes it arrive as a failure: a null result with that code.
// Written from this app's callers only.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.standin.AMapStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        final int code = Integer.parseInt(AMapStandIn.get("search.errorCode"));
        final PoiResult result = code == AMapException.CODE_AMAP_SUCCESS ? new PoiResult(search()) : null;
        final OnPoiSearchListener listener = mListener;
        AMapStandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, code);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        String keyword = mQuery.keyword == null ? "" : mQuery.keyword;
        String city = mQuery.city == null ? "" : mQuery.city;
        List<AMapStandIn.Place> found = new ArrayList<>();
        for (AMapStandIn.Place place : AMapStandIn.places()) {
            if (!place.name.contains(keyword) && !place.district.contains(keyword)) continue;
            if (!city.isEmpty() && !place.inCity(city)) continue;
            if (mBound != null && distanceFromBound(place) > mBound.radius) continue;
            found.add(place);
        }
        if (mBound != null) {
            Collections.sort(found, new Comparator<AMapStandIn.Place>() {
                @Override
                public int compare(AMapStandIn.Place a, AMapStandIn.Place b) {
                    return Double.compare(distanceFromBound(a), distanceFromBound(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = (mQuery.pageNum - 1) * mQuery.pageSize;
        for (int i = Math.max(from, 0); i < found.size() && i < from + mQuery.pageSize; i++) {
            page.add(new PoiItem(found.get(i)));
        }
        return page;
    }

    private double distanceFromBound(AMapStandIn.Place place) {
        return AMapStandIn.distance(mBound.center.getLatitude(), mBound.center.getLongitude(),
                place.latitude, place.longitude);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** The type filter is accepted and not used: the stand-in's places have no types. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
