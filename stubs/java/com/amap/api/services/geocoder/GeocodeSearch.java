// Stand-in for the AMap search SDK (com.amap.api.services): the real jar is not on the class path and queries AMap servers; this one uses android.location.Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILURE = 1900;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Geocoder geocoder = new Geocoder(context);
        final double latitude = query.getPoint().getLatitude();
        final double longitude = query.getPoint().getLongitude();
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(latitude, longitude, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(addresses, CODE_SUCCESS);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(null, CODE_FAILURE);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        deliver(geocoder.getFromLocation(latitude, longitude, 1), CODE_SUCCESS);
                    } catch (IOException e) {
                        deliver(null, CODE_FAILURE);
                    }
                }
            }).start();
        }
    }

    private void deliver(List<Address> addresses, final int rCode) {
        RegeocodeAddress address = null;
        // Only the first address's admin area, locality and sub-locality are kept, so the result
        // has just a province, city and district. AMap's RegeocodeAddress also carries a formatted
        // address, township, street number and nearby POIs.
        if (addresses != null && !addresses.isEmpty()) {
            Address a = addresses.get(0);
            address = new RegeocodeAddress(a.getAdminArea(), a.getLocality(), a.getSubLocality());
        }
        final RegeocodeResult result = new RegeocodeResult(address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, rCode);
                }
            }
        });
    }
}
