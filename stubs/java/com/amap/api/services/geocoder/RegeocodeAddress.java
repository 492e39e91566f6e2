// Stand-in for the AMap search SDK (com.amap.api.services): the real jar is not on the class path and queries AMap servers; this one uses android.location.Geocoder.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String province;
    private String city;
    private final String district;

    RegeocodeAddress(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }
}
