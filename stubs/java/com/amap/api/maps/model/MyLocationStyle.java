// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): the real jar is not on the class path and draws with native code only.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }
}
