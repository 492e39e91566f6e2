/*
 * Plain holder for the strings a, na and safeid, assigned as given through the three-argument
 * constructor or the setters, so any of them may be null.
 */
package com.obbevan.green.other.db.entity;

public class Localnotificationsmap {

    private String a;
    private String na;
    private String safeid;

    /**
     * Argument order is a, na, safeid; nothing checks for null or empty values.
     */
    public Localnotificationsmap(String a, String na, String safeid) {
        this.a = a;
        this.na = na;
        this.safeid = safeid;
    }

    public Localnotificationsmap() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getSafeid() {
        return safeid;
    }

    public void setSafeid(String safeid) {
        this.safeid = safeid;
    }
}
