// Stand-in for the AMap map SDK's MarkerOptions (com.amap.api.maps.model): what a new marker shows
// and where. Written from this app's callers only.
package com.amap.api.maps.model;

public final class MarkerOptions {
    String title;
    String snippet;
    LatLng position;
    boolean draggable;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
