// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): one position fix, as
// the stand-in client makes it from its settings. Written from this app's callers only.
package com.amap.api.location;

public class AMapLocation implements Cloneable {
    public static final int LOCATION_SUCCESS = 0;

    int errorCode;
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String cityCode;
    String adCode;
    String poiName;
    String address;

    AMapLocation() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public AMapLocation clone() {
        try {
            return (AMapLocation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
