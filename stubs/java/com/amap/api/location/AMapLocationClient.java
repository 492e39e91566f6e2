// Stand-in for the AMap location SDK (com.amap.api.location): the real jar is not on the class path and locates through AMap servers; this one uses android.location.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_POSITION = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            deliver(failure(ERROR_NO_PERMISSION));
            return;
        }
        // Only the newest last-known fix among the enabled providers is used, and no new fix is
        // ever requested. With no cached position this reports error 13, where the AMap SDK would
        // locate through its own network and GPS positioning.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        if (latest == null) {
            deliver(failure(ERROR_NO_POSITION));
            return;
        }
        final AMapLocation result = new AMapLocation(latest);
        if (!option.isNeedAddress()) {
            deliver(result);
            return;
        }
        final Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(result.getLatitude(), result.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(withAddress(result, addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(result);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(result.getLatitude(), result.getLongitude(), 1);
                    } catch (IOException e) {
                        // the position is still reported, without an address
                    }
                    deliver(withAddress(result, addresses));
                }
            }).start();
        }
    }

    private static AMapLocation failure(int errorCode) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(errorCode);
        return location;
    }

    private static AMapLocation withAddress(AMapLocation location, List<Address> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);
            location.setProvince(address.getAdminArea() == null ? "" : address.getAdminArea());
            location.setCity(address.getLocality() == null ? "" : address.getLocality());
            location.setDistrict(address.getSubLocality() == null ? "" : address.getSubLocality());
        }
        return location;
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
                if (option.isOnceLocation()) {
                    started = false;
                } else {
                    handler.postDelayed(locate, option.getInterval());
                }
            }
        });
    }
}
