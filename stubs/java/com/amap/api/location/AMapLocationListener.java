// Stand-in for the AMap location SDK (com.amap.api.location): the real jar is not on the class path and locates through AMap servers; this one uses android.location.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
