// Stand-in for the AMap location SDK (com.amap.api.location, not served): hands on to Android's
// LocationManager. startLocation answers once with the newest known fix of any provider, else with
// the next fix, else (after the option's timeout) with a failure; the address comes from Geocoder
// when it has one.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener pending;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * The option's onceLocation is never read, so this answers once either way; with once-location
     * off, the SDK keeps sending fixes at its interval until stopped. Here httpTimeOut bounds the
     * wait for any fix, where the SDK applies it to its network requests.
     */
    public void startLocation() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                deliver(best);
                return;
            }
            List<String> providers = manager.getProviders(true);
            if (providers.isEmpty()) {
                fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的定位方式");
                return;
            }
            pending = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    stop(manager);
                    deliver(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestLocationUpdates(providers.get(0), 0, 0, pending, Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pending != null) {
                        stop(manager);
                        fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位超时");
                    }
                }
            }, option.httpTimeOut);
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
    }

    public void onDestroy() {
        stop((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        listener = null;
    }

    private void stop(LocationManager manager) {
        if (pending != null) {
            manager.removeUpdates(pending);
            pending = null;
        }
    }

    private void deliver(Location location) {
        String address = "";
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                address = list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no address for this fix
        }
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location.getLongitude(), location.getLatitude(), address));
        }
    }

    private void fail(int code, String info) {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(code, info));
        }
    }
}
