/*
 * Flat bean of ints, strings and a string list, read and written only through its getters and
 * setters, which store and return values as given with no checks. Until a setter runs, each int
 * field reads 0 and each String or list field reads null. A caller can't tell a value left unset
 * from one set to zero.
 */
package com.obbevan.green.other.params;

import java.util.ArrayList;

public class AdvParams {

    private int at;
    private int rt;
    private String version;
    private String ui;
    private String ad;
    private int dbnum;
    private int sex;
    private int marry;
    private int education;
    private int buy;
    private int age;
    private int la;
    /**
     * These two come as text, not numbers, so any parsing or range check is left to whoever fills
     * or reads them.
     */
    private String lng;
    private String lat;
    private String sat;
    private ArrayList<String> ul;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getRt() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUi() {
        return ui;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public int getDbnum() {
        return dbnum;
    }

    public void setDbnum(int dbnum) {
        this.dbnum = dbnum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMarry() {
        return marry;
    }

    public void setMarry(int marry) {
        this.marry = marry;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLa() {
        return la;
    }

    public void setLa(int la) {
        this.la = la;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getSat() {
        return sat;
    }

    public void setSat(String sat) {
        this.sat = sat;
    }

    /**
     * The stored list itself comes back, not a copy, so adding to or clearing it changes this
     * object's contents too.
     */
    public ArrayList<String> getUl() {
        return ul;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setUl(ArrayList<String> ul) {
        this.ul = ul;
    }
}
