/*
 * Holds registration data: userid, gps and safeid as strings and dbnum as an int, set by the
 * constructor or setters with no checks.
 */
package com.obbevan.green.other.db.entity;

public class RegistInfo {

    private String userid;
    private String gps;
    private int dbnum;
    private String safeid;

    /**
     * Argument order is userid, gps, dbnum, safeid; the no-arg constructor leaves the strings null
     * and dbnum 0.
     */
    public RegistInfo(String userid, String gps, int dbnum, String safeid) {
        this.userid = userid;
        this.gps = gps;
        this.dbnum = dbnum;
        this.safeid = safeid;
    }

    public RegistInfo() {
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public int getDbnum() {
        return dbnum;
    }

    public void setDbnum(int dbnum) {
        this.dbnum = dbnum;
    }

    public String getSafeid() {
        return safeid;
    }

    public void setSafeid(String safeid) {
        this.safeid = safeid;
    }
}
