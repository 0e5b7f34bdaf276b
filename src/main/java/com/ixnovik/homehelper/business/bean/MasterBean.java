/*
 * Holds one listing's data: a business id, latitude and longitude, photo, address, name, phone,
 * two category strings, three further string fields, service and evaluation counts, a float praise
 * value, a float distance and a boolean bottomMargin. The only way to create one is the
 * constructor that takes name, and every field is read and written through its own accessor with
 * no checks. MasterDetailbean holds one of these as businessInfo.
 */
package com.ixnovik.homehelper.business.bean;

public class MasterBean{

    private String bi_business_id;
    /**
     * bottomMargin is the only boolean, has no bi_ prefix and starts false; only its setter
     * changes it.
     */
    private boolean bottomMargin;
    /**
     * Coordinates are doubles that default to 0.0, so an unset location reads as a real point at
     * 0,0 rather than as null.
     */
    private double bi_lat;
    private double bi_lon;
    private String bi_photo;
    private String bi_address;
    private String bi_examination;
    private String bi_car;
    private String bi_bond;
    private int service_count;
    private int evaluation_count;
    /**
     * praise is a float here but an int in MasterQuoteBean, so casting it across drops the
     * fraction; for example, 4.8 becomes 4.
     */
    private float praise;
    private String bi_name;
    private String bp_promise_two_name;

    private String bi_phone;

    /**
     * name is separate from bi_name: the constructor and setName touch only name, and setBi_name
     * touches only bi_name.
     */
    private String name;

    private String bi_main_category;

    private String bi_secondary_category;

    /**
     * distance defaults to 0; this class never computes it from bi_lat and bi_lon and only stores
     * what setDistance gives.
     */
    private float distance;

    public boolean isBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(boolean bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance needs a
     * name up front; all other fields start as null, 0, 0.0 or false.
     */
    public MasterBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getBi_business_id() {
        return bi_business_id;
    }

    public void setBi_business_id(String bi_business_id) {
        this.bi_business_id = bi_business_id;
    }

    public double getBi_lat() {
        return bi_lat;
    }

    public void setBi_lat(double bi_lat) {
        this.bi_lat = bi_lat;
    }

    public double getBi_lon() {
        return bi_lon;
    }

    public void setBi_lon(double bi_lon) {
        this.bi_lon = bi_lon;
    }

    public String getBi_photo() {
        return bi_photo;
    }

    public void setBi_photo(String bi_photo) {
        this.bi_photo = bi_photo;
    }

    public String getBi_address() {
        return bi_address;
    }

    public void setBi_address(String bi_address) {
        this.bi_address = bi_address;
    }

    public String getBi_examination() {
        return bi_examination;
    }

    public void setBi_examination(String bi_examination) {
        this.bi_examination = bi_examination;
    }

    public String getBi_car() {
        return bi_car;
    }

    public void setBi_car(String bi_car) {
        this.bi_car = bi_car;
    }

    public String getBi_bond() {
        return bi_bond;
    }

    public void setBi_bond(String bi_bond) {
        this.bi_bond = bi_bond;
    }

    public int getService_count() {
        return service_count;
    }

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    public int getEvaluation_count() {
        return evaluation_count;
    }

    public void setEvaluation_count(int evaluation_count) {
        this.evaluation_count = evaluation_count;
    }

    public float getPraise() {
        return praise;
    }

    public void setPraise(float praise) {
        this.praise = praise;
    }

    public String getBi_name() {
        return bi_name;
    }

    public void setBi_name(String bi_name) {
        this.bi_name = bi_name;
    }

    public String getBp_promise_two_name() {
        return bp_promise_two_name;
    }

    public void setBp_promise_two_name(String bp_promise_two_name) {
        this.bp_promise_two_name = bp_promise_two_name;
    }

    public String getBi_phone() {
        return bi_phone;
    }

    public void setBi_phone(String bi_phone) {
        this.bi_phone = bi_phone;
    }


    public String getBi_main_category() {
        return bi_main_category;
    }

    public void setBi_main_category(String bi_main_category) {
        this.bi_main_category = bi_main_category;
    }

    public String getBi_secondary_category() {
        return bi_secondary_category;
    }

    public void setBi_secondary_category(String bi_secondary_category) {
        this.bi_secondary_category = bi_secondary_category;
    }
}
