/*
 * Parameter bean grouping an ad id, a contestant id, free-text content, the wallet addresses of
 * the placer and the publisher, and the publisher's numeric and string ids, plus the at field that
 * other request beans here use for the request code.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

public class SueParams implements Serializable{
    /**
     * In GetAdvStatisticsNumsRequest the same field holds the number also passed to sendData,
     * 10149 there; its value for this bean is set by the caller.
     */
    private int at;
    private String rid;   // 参赛方id
    private String advid;  // 广告id
    private String content;  // 内容
    private String putin_ad;  // 投放人钱包地址
    private String publish_ad;  // 发布人钱包地址
    private int publish_dbnum;
    private String publish_ui;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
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

    public String getPutin_ad() {
        return putin_ad;
    }

    public void setPutin_ad(String putin_ad) {
        this.putin_ad = putin_ad;
    }

    public String getAdvid() {
        return advid;
    }

    public void setAdvid(String advid) {
        this.advid = advid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
