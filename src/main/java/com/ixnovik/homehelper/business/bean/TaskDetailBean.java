/*
 * Holds the details of one task, adding order, media, time, address and quantity fields to what
 * RequirementBean provides. Most members are plain getters and setters. The three overrides answer
 * RequirementBean's media accessors from this class's own fields, and getImgs splits the single
 * o_img_src string on the | character into a list of image URLs.
 */
package com.ixnovik.homehelper.business.bean;

import java.util.Arrays;
import java.util.List;

public class TaskDetailBean extends RequirementBean {

    private String w_id;
    private String o_id;
    private String o_img_src;
    private String o_audio_src;
    private String o_video_src;
    private String o_time;
    private String task_end_time;
    private String pi_photo;
    private String o_project_three_name;

    public String getO_project_three_name() {
        return o_project_three_name;
    }

    public void setO_project_three_name(String o_project_three_name) {
        this.o_project_three_name = o_project_three_name;
    }

    public String getPc_location() {
        return pc_location;
    }

    public void setPc_location(String pc_location) {
        this.pc_location = pc_location;
    }

    public String getPc_phone() {
        return pc_phone;
    }

    public void setPc_phone(String pc_phone) {
        this.pc_phone = pc_phone;
    }

    /**
     * Declared after their accessors, since Java allows fields anywhere in the class body.
     */
    private String pc_location;
    private String pc_phone;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_img_src() {
        return o_img_src;
    }

    public void setO_img_src(String o_img_src) {
        this.o_img_src = o_img_src;
    }

    public String getO_audio_src() {
        return o_audio_src;
    }

    public void setO_audio_src(String o_audio_src) {
        this.o_audio_src = o_audio_src;
    }

    public String getO_video_src() {
        return o_video_src;
    }

    public void setO_video_src(String o_video_src) {
        this.o_video_src = o_video_src;
    }

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
    }

    public String getTask_end_time() {
        return task_end_time;
    }

    public void setTask_end_time(String task_end_time) {
        this.task_end_time = task_end_time;
    }

    public String getPi_photo() {
        return pi_photo;
    }

    public void setPi_photo(String pi_photo) {
        this.pi_photo = pi_photo;
    }

    /**
     * Returns o_video_src, so code that holds a RequirementBean reference gets this class's video
     * source.
     */
    @Override
    public String getVideoUrl() {
        return o_video_src;
    }

    /**
     * Follows the same pattern for audio and returns o_audio_src.
     */
    @Override
    public String getAudioUrl() {
        return o_audio_src;
    }

    /**
     * Returns null when o_img_src is null and splits it on | otherwise. For example, "a.jpg|b.jpg"
     * gives [a.jpg, b.jpg] and text with no | gives a one-element list. "a.jpg|" gives [a.jpg]
     * because split drops trailing empty strings, and an empty string gives one empty element.
     */
    @Override
    public List<String> getImgs() {
        if (o_img_src == null)
            return null;
        // The pipe is escaped because split takes a regular expression. There a bare | is
        // alternation matching the empty string, which would split between every character.
        String[] urls = o_img_src.split("\\|");

        // Arrays.asList yields a fixed-size list backed by the array, so add or remove throws
        // UnsupportedOperationException while set still works.
        return Arrays.asList(urls == null ? new String[]{o_img_src} : urls);
    }

    private String wish_time;
    private String o_project_four_name;
    private String pc_address;
    /**
     * Plain double coordinates, 0.0 when never set.
     */
    private double pc_lon, pc_lat;
    private String o_start_time;
    private String o_end_time;
    private String o_describe;
    /**
     * Stored as an int with no range check, and 0 when never set.
     */
    private int o_quantity;

    public String getWish_time() {
        return wish_time;
    }

    public void setWish_time(String wish_time) {
        this.wish_time = wish_time;
    }

    public String getO_project_four_name() {
        return o_project_four_name;
    }

    public void setO_project_four_name(String o_project_four_name) {
        this.o_project_four_name = o_project_four_name;
    }

    public String getPc_address() {
        return pc_address;
    }

    public void setPc_address(String pc_address) {
        this.pc_address = pc_address;
    }

    public double getPc_lon() {
        return pc_lon;
    }

    public void setPc_lon(double pc_lon) {
        this.pc_lon = pc_lon;
    }

    public double getPc_lat() {
        return pc_lat;
    }

    public void setPc_lat(double pc_lat) {
        this.pc_lat = pc_lat;
    }

    public String getO_start_time() {
        return o_start_time;
    }

    public void setO_start_time(String o_start_time) {
        this.o_start_time = o_start_time;
    }

    public String getO_end_time() {
        return o_end_time;
    }

    public void setO_end_time(String o_end_time) {
        this.o_end_time = o_end_time;
    }

    public String getO_describe() {
        return o_describe;
    }

    public void setO_describe(String o_describe) {
        this.o_describe = o_describe;
    }

    public int getO_quantity() {
        return o_quantity;
    }

    public void setO_quantity(int o_quantity) {
        this.o_quantity = o_quantity;
    }

    public String getW_id() {
        return w_id;
    }

    public void setW_id(String w_id) {
        this.w_id = w_id;
    }
}
