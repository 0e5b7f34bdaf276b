package com.ixnovik.homehelper.business.bean;

/**
 * The latest app version (Auxiliary/GetEdition). model "" or "default" makes the update
 * optional, anything else forces it.
 */
public class UpdateBean {
    private String model;
    private String version;
    private String content;
    private String launch_link;

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getLaunch_link() {
        return launch_link;
    }
}
