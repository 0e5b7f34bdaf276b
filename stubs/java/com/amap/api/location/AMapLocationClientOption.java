// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location): whether
// the client reports one fix or keeps reporting. Written from this app's callers only.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
