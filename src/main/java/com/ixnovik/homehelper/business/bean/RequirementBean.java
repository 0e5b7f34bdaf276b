package com.ixnovik.homehelper.business.bean;

import java.util.List;

/**
 * The media of a requirement: image URLs, a video and an audio clip. TaskDetailBean serves
 * its own reply fields through these getters.
 */
public class RequirementBean {
    private List<String> imgs;
    private String videoUrl;
    private String audioUrl;
    /**
     * Length of the audio clip as text.
     */
    private String duration;

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDuration() {
        return duration;
    }
}
