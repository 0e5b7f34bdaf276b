/*
 * Plain mutable holder for one record: an id, text content, two time values kept as raw strings,
 * image and video source strings, and two int values. Each is exposed through a get/set pair named
 * after its snake_case field, and setters store values as given, with no validation or parsing.
 */
package com.ixnovik.homehelper.business.bean;

public class AfterDetail {

    private String oas_id;
    private String content;
    private String time;
    private String completion_time;
    private String img_src;
    private String video_src;
    /**
     * Kept as an int rather than a boolean, so any number passes through unchanged; like agree, it
     * reads 0 until set.
     */
    private int is_intervention;
    private int agree;

    public String getOas_id() {
        return oas_id;
    }

    public void setOas_id(String oas_id) {
        this.oas_id = oas_id;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public int getIs_intervention() {
        return is_intervention;
    }

    public void setIs_intervention(int is_intervention) {
        this.is_intervention = is_intervention;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCompletion_time() {
        return completion_time;
    }

    public void setCompletion_time(String completion_time) {
        this.completion_time = completion_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
