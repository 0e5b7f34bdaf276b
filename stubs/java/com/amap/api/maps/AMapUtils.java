// Stand-in for the AMap map SDK's AMapUtils (com.amap.api.maps): straight-line distance between two
// points.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.standin.AMapStandIn;

public final class AMapUtils {

    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) AMapStandIn.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
