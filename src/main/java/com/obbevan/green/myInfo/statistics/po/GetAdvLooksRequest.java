/*
 * Request bean with the fields at, type, aid, ct, du, gt and publish_dbnum behind plain getters
 * and setters; when serialized with fastjson's JSON.toJSONString, each getter gives a key named
 * like its field.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

public class GetAdvLooksRequest implements Serializable {

    /**
     * The int fields default to 0, so any left unset still appear as 0 when serialized.
     */
    private int at;
    private int type;
    private String aid;
    private String ct;
    private int du;
    private int gt;
    private int publish_dbnum;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public int getDu() {
        return du;
    }

    public void setDu(int du) {
        this.du = du;
    }

    public int getGt() {
        return gt;
    }

    public void setGt(int gt) {
        this.gt = gt;
    }

    public int getPublish_dbnum() {
        return publish_dbnum;
    }

    public void setPublish_dbnum(int publish_dbnum) {
        this.publish_dbnum = publish_dbnum;
    }
}
