/*
 * Mutable holder for the latest location result that MapHandle's listener writes: a success flag,
 * two joined address strings, coordinates and the author status code. Before any callback the
 * fields hold Java defaults: false, null, 0.0 and 0.
 */
package com.obbevan.green.other.map;

public class MapLocationData {

    private boolean locationSuccess;

    private String provinceCityCounty;

    private String provinceCity;

    private double longitude;

    private double latitude;

    /**
     * MapHandle sets 0 on success, -1 for location error codes 12 and 13, and -2 for any other
     * error.
     */
    private int author;

    public boolean getLocationSuccess() {
        return locationSuccess;
    }

    public void setLocationSuccess(boolean locationSuccess) {
        this.locationSuccess = locationSuccess;
    }

    public String getProvinceCityCounty() {
        return provinceCityCounty;
    }

    public void setProvinceCityCounty(String provinceCityCounty) {
        this.provinceCityCounty = provinceCityCounty;
    }

    public String getProvinceCity() {
        return provinceCity;
    }

    public void setProvinceCity(String provinceCity) {
        this.provinceCity = provinceCity;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
    }
}
