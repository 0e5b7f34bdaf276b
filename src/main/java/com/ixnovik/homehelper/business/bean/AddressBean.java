/*
 * Holds one saved address with contact name and phone, place text and location codes. Only the
 * location-side fields have setters, so code can refill the place of an address while guid, name
 * and phone stay as received.
 */
package com.ixnovik.homehelper.business.bean;

import java.io.Serializable;

/**
 * A saved contact address (Consumer/GetContact). Passed between screens as an extra under
 * its simple class name, hence Serializable; latitude and longitude are kept as text.
 */
public class AddressBean implements Serializable {
    /**
     * Identifier of the address record, read-only here.
     */
    private String guid;
    private String name;
    private String phone;
    private String address;
    private String location;
    /**
     * Callers with numeric coordinates, such as AddressSearchBean's doubles, must convert them to
     * text before setting these.
     */
    private String latitude;
    private String longitude;
    /**
     * These are the same two codes as in AddressSearchBean, with setters so they can be copied
     * across.
     */
    private String adcode;
    private String citycode;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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
}
