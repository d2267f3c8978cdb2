// Stand-in for the AMap location SDK (com.amap.api.location, not served): a fix (error code 0) or
// a failure (its code and message).
package com.amap.api.location;

/**
 * The SDK's AMapLocation extends android.location.Location; this one does not, and holds only
 * these five values.
 */
public class AMapLocation {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private final int errorCode;
    private final String errorInfo;
    private final double longitude;
    private final double latitude;
    private final String address;

    AMapLocation(double longitude, double latitude, String address) {
        this.errorCode = LOCATION_SUCCESS;
        this.errorInfo = "success";
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.longitude = 0;
        this.latitude = 0;
        this.address = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }
}
