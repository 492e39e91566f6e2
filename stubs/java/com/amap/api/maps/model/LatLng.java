// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): the real jar is not on the class path and draws with native code only.
package com.amap.api.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
