// Stand-in for the AMap map SDK's Marker (com.amap.api.maps.model): a point on the map with a title,
// a snippet and an object the caller attaches. Written from this app's callers only.
package com.amap.api.maps.model;

public final class Marker {
    private final String title;
    private final String snippet;
    private final LatLng position;
    private Object object;

    public Marker(MarkerOptions options) {
        title = options.title;
        snippet = options.snippet;
        position = options.position;
    }

    public String getTitle() {
        return title;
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
