// Stand-in for the AMap map SDK's MarkerOptions (com.amap.api.maps.model): what a new marker shows
// and where; the title and dragging are not kept. Written from this app's callers only.
package com.amap.api.maps.model;

public final class MarkerOptions {
    String snippet;
    LatLng position;

    public MarkerOptions title(String title) {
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
        return this;
    }
}
