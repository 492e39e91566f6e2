/*
 * Holds one notice as plain private fields, each with a getter and setter and no other logic.
 * Several field names match keys the adapter reads from its JSON rows, such as title, brief,
 * publish_ui, publish_dbnum, publish_ad, putin_ad, tag and t. Others, such as putin_sad, version,
 * at, limit_address and advGps, are only stored and returned here.
 */
package com.obbevan.green.notice.entity;

import com.obbevan.green.adv.publish.entity.AdvGps;

public class NoticeEntity {
    private String title;
    private String brief;
    private String publish_ui;
    /**
     * Like t and at, this is 0 until set, while the String fields stay null.
     */
    private int publish_dbnum;
    private String publish_ad;
    private String putin_sad;
    private String putin_ad;
    private String tag;
    private String version;
    private int t;
    private int at;
    private String limit_address;
    /**
     * The only field of a class type other than String. setAdvGps stores the passed reference, so
     * later changes to that object show through getAdvGps.
     */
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

    public AdvGps getAdvGps() {
        return advGps;
    }

    public void setAdvGps(AdvGps advGps) {
        this.advGps = advGps;
    }
    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }
}
