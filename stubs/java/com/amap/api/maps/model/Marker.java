// Stand-in for the AMap map SDK's Marker (com.amap.api.maps.model): a point on the map with a snippet
// and an object the caller attaches. Written from this app's callers only.
package com.amap.api.maps.model;

public final class Marker {
    private final String snippet;
    private final LatLng position;
    private Object object;

    public Marker(MarkerOptions options) {
        snippet = options.snippet;
        position = options.position;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
