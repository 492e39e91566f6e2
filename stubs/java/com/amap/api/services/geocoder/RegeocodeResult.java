// Stand-in for the AMap search SDK (com.amap.api.services): the real jar is not on the class path and queries AMap servers; this one uses android.location.Geocoder.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
