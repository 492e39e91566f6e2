/*
 * Plain holder of three string ids, userid, sessionid and safeid, with getters and setters and no
 * checks.
 */
package com.obbevan.green.other.db.entity;

public class Logininfo {

    private String userid;
    private String sessionid;
    private String safeid;

    /**
     * Arguments are assigned in the order userid, sessionid, safeid; since all three are Strings,
     * swapping two still compiles.
     */
    public Logininfo(String userid, String sessionid, String safeid) {
        this.userid = userid;
        this.sessionid = sessionid;
        this.safeid = safeid;
    }

    /**
     * Leaves all three fields null until the setters are called.
     */
    public Logininfo() {
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSafeid() {
        return safeid;
    }

    public void setSafeid(String safeid) {
        this.safeid = safeid;
    }
}
