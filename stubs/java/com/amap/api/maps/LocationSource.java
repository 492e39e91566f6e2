// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real jar is not on the class path and draws with native code only.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
