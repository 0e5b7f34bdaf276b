// Stand-in for the AMap search SDK's Tip (com.amap.api.services.help): one input suggestion.
// Written from this app's callers only.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.standin.AMapStandIn;

public class Tip {
    private final AMapStandIn.Place place;

    Tip(AMapStandIn.Place place) {
        this.place = place;
    }

    public String getName() {
        return place.name;
    }

    public LatLonPoint getPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    /** Province, city and district run together, e.g. "北京市朝阳区" (a city repeated once). */
    public String getDistrict() {
        String area = place.province.equals(place.city) ? place.city : place.province + place.city;
        return area + place.district;
    }

    public String getAdcode() {
        return place.adCode;
    }
}
