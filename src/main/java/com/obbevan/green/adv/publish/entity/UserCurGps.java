/*
 * Holds one location reading: longitude and latitude as doubles plus city and address strings,
 * each behind a plain getter and setter. Nothing is checked on set, and until set the coordinates
 * read 0.0 and the strings null.
 */
package com.obbevan.green.adv.publish.entity;

public class UserCurGps {

    private double longitude;
    private double latitude;
    private String userCurCity;
    private String userCurAdress;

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

    public String getUserCurCity() {
        return userCurCity;
    }

    public void setUserCurCity(String userCurCity) {
        this.userCurCity = userCurCity;
    }

    public String getUserCurAdress() {
        return userCurAdress;
    }

    public void setUserCurAdress(String userCurAdress) {
        this.userCurAdress = userCurAdress;
    }
}
