/*
 * Holds the strings a, na and safeid for UserloginmapDao, which passes cursor columns 0, 1 and 2
 * to the constructor in that order.
 */
package com.obbevan.green.other.db.entity;

public class Userloginmap {

    private String a;
    private String na;
    private String safeid;

    /**
     * A null in any field makes the DAO's bindString call fail on insert or update.
     */
    public Userloginmap(String a, String na, String safeid) {
        this.a = a;
        this.na = na;
        this.safeid = safeid;
    }

    public Userloginmap() {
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
