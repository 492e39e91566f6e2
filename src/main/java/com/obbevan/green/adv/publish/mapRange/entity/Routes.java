/*
 * Holds one map point with a title and a snippet, all fixed by the constructor since there are no
 * setters; longitude, latitude and title have getters.
 */
package com.obbevan.green.adv.publish.mapRange.entity;

public class Routes {

    private double longitude;
    private double latitude;
    private String title;
    private String snippet;

    public Routes(double longitude, double latitude, String title, String snippet) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.title = title;
        this.snippet = snippet;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getTitle() {
        return title;
    }
}
