// Stand-in for the AMap search SDK's PoiItem (com.amap.api.services.core): one place found by a POI
// search. Written from this app's callers only.
package com.amap.api.services.core;

import com.amap.api.standin.AMapStandIn;

public class PoiItem {
    private final AMapStandIn.Place place;

    public PoiItem(AMapStandIn.Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public String getCityCode() {
        return place.cityCode;
    }

    public String getAdCode() {
        return place.adCode;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }
}
