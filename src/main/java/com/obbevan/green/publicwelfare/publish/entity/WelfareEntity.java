/*
 * Holds the fields of a welfare post as a plain bean: twelve values of int or String plus an
 * AdvGps location. It exposes one getter and one setter per field and does no validation or
 * conversion.
 */
package com.obbevan.green.publicwelfare.publish.entity;

import com.obbevan.green.adv.publish.entity.AdvGps;

/**
 * Any value is stored as given, including null or negative numbers.
 */
public class WelfareEntity {
    /**
     * The int fields start at 0, and the String fields and advGps start at null until they are
     * set.
     */
    private int at;
    private String version;
    private String publish_ui;
    private int publish_dbnum;
    private String publish_ad;
    private String putin_sad;
    private String putin_ad;
    private String title;
    private String brief;
    private String tag;
    private String limit_address;
    private int t;
    private AdvGps advGps;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPublish_ui() {
        return publish_ui;
    }

    public void setPublish_ui(String publish_ui) {
        this.publish_ui = publish_ui;
    }

    public int getPublish_dbnum() {
        return publish_dbnum;
    }

    public void setPublish_dbnum(int publish_dbnum) {
        this.publish_dbnum = publish_dbnum;
    }

    public String getPublish_ad() {
        return publish_ad;
    }

    public void setPublish_ad(String publish_ad) {
        this.publish_ad = publish_ad;
    }

    public String getPutin_sad() {
        return putin_sad;
    }

    public void setPutin_sad(String putin_sad) {
        this.putin_sad = putin_sad;
    }

    public String getPutin_ad() {
        return putin_ad;
    }

    public void setPutin_ad(String putin_ad) {
        this.putin_ad = putin_ad;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLimit_address() {
        return limit_address;
    }

    public void setLimit_address(String limit_address) {
        this.limit_address = limit_address;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public AdvGps getAdvGps() {
        return advGps;
    }

    /**
     * Keeps the passed reference itself, so later changes to that AdvGps object show through
     * getAdvGps.
     */
    public void setAdvGps(AdvGps advGps) {
        this.advGps = advGps;
    }
}
