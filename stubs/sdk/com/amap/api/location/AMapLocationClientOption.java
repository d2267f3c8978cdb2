// Stand-in for the AMap location SDK (com.amap.api.location, not served): the options the app sets.
package com.amap.api.location;

public class AMapLocationClientOption {

    boolean onceLocation;
    long httpTimeOut = 30000;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }
}
