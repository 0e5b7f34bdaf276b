/*
 * Carries one search or location result with names, city, codes and numeric coordinates. Unlike
 * AddressBean, its coordinates are doubles, and its city can be set but has no getter.
 */
package com.ixnovik.homehelper.business.bean;

import java.io.Serializable;

/**
 * A place found by location or map search, returned to the address form as an extra.
 */
public class AddressSearchBean implements Serializable {
    private String name;
    private String address;
    /**
     * Write-only here: no getter reads it back.
     */
    private String city;
    private String adcode;
    private String citycode;
    /**
     * These are primitive doubles, so an unset coordinate reads as 0.0 rather than null, and a
     * result never given a position looks like one at 0, 0.
     */
    private double latitude;
    private double longitude;
    /**
     * Marks the row of the current position, which offers to locate again.
     */
    private boolean showRelocate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * False unless set, so only a row explicitly marked offers relocation.
     */
    public boolean isShowRelocate() {
        return showRelocate;
    }

    public void setShowRelocate(boolean showRelocate) {
        this.showRelocate = showRelocate;
    }
}
