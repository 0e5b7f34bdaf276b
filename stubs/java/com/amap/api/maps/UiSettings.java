// Stand-in for the AMap map SDK's UiSettings (com.amap.api.maps). The stand-in map has no zoom
// buttons or gestures, so these settings are accepted and have no effect.
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomPosition(int position) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setZoomInByScreenCenter(boolean enabled) {
    }
}
