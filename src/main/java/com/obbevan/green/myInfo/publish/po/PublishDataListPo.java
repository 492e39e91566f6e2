/*
 * Holds one published-item record as nine fields, seven strings and two ints, each with a plain
 * getter and setter; being Serializable, it can be put in an Intent or Bundle.
 */
package com.obbevan.green.myInfo.publish.po;

import java.io.Serializable;

public class PublishDataListPo implements Serializable {

    private String pid;
    private String rid;
    private String putin_ad;
    /**
     * t and pay are ints, so a missing value reads as 0 rather than null.
     */
    private int t;
    private int pay;
    /**
     * ct and rct are stored as strings, so their date or number form is kept exactly as given.
     */
    private String ct;
    private String rct;
    private String title;
    private String brief;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPutin_ad() {
        return putin_ad;
    }

    public void setPutin_ad(String putin_ad) {
        this.putin_ad = putin_ad;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getRct() {
        return rct;
    }

    public void setRct(String rct) {
        this.rct = rct;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
