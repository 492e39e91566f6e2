// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real jar is not on the class path and draws with native code only.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition current);
}
