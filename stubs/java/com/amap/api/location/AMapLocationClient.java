// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location): instead of a
// device fix it reports the position that the stand-in settings give (AMapStandIn, keys
// "location.*"), delivered on the main looper after startLocation - once, or every 2 s until
// stopLocation unless the option asks for one fix. Written from this app's callers only.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.standin.AMapStandIn;

public class AMapLocationClient {
    private static final long INTERVAL_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            if (mOption.isOnceLocation()) mStarted = false;
            else mHandler.postDelayed(this, INTERVAL_MS);
            if (mListener != null) mListener.onLocationChanged(makeFix());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    private static AMapLocation makeFix() {
        AMapLocation fix = new AMapLocation();
        fix.errorCode = Integer.parseInt(AMapStandIn.get("location.errorCode"));
        if (fix.errorCode != AMapLocation.LOCATION_SUCCESS) return fix;
        fix.latitude = AMapStandIn.getDouble("location.latitude");
        fix.longitude = AMapStandIn.getDouble("location.longitude");
        fix.province = AMapStandIn.get("location.province");
        fix.city = AMapStandIn.get("location.city");
        fix.district = AMapStandIn.get("location.district");
        fix.cityCode = AMapStandIn.get("location.cityCode");
        fix.adCode = AMapStandIn.get("location.adCode");
        fix.poiName = AMapStandIn.get("location.poiName");
        fix.address = AMapStandIn.get("location.address");
        return fix;
    }
}
