// Stand-in for the AMap search SDK (com.amap.api.services): the real jar is not on the class path and queries AMap servers; this one uses android.location.Geocoder.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
