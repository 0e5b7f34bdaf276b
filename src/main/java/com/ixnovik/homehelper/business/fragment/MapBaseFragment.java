package com.ixnovik.homehelper.business.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

/**
 * Base of map screens. A subclass finds mapView in its layout, calls mapView.onCreate and takes
 * aMap from it; the other MapView lifecycle calls are forwarded here.
 */
public class MapBaseFragment extends Fragment {
    protected MapView mapView;
    protected AMap aMap;

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }
}
