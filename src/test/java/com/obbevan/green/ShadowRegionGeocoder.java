package com.obbevan.green;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

/** Android's Geocoder with one address for every position, whichever Geocoder object asks (Robolectric keeps one per object). */
@Implements(Geocoder.class)
public class ShadowRegionGeocoder {
    public static Address address;

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(Collections.singletonList(address));
    }
}
