/*
 * Serializable holder for one report's fields. The report screen receives it as an intent extra,
 * fills in the user fields and the content, and serializes the whole object with fastjson as the
 * request body, so any field the caller set is sent along.
 */
package com.obbevan.green.report.po;

import java.io.Serializable;

public class ReportParams implements Serializable{
    /**
     * The report screen sets this to the same number it passes to sendData as the request code.
     */
    private int at;
    private String report_ui;
    private int report_dbnum;
    private String report_ad;
    /**
     * The report screen never overwrites this; it reads it as a separate argument of the send
     * call.
     */
    private String putin_ad;
    private String sid;
    private String content;
    private int t;  //  举报类型  //0：广告举报 1：公益举报 2：头条举报 3：通知举报 4：吐槽举报

    private int st;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getReport_ui() {
        return report_ui;
    }

    public void setReport_ui(String report_ui) {
        this.report_ui = report_ui;
    }

    public int getReport_dbnum() {
        return report_dbnum;
    }

    public void setReport_dbnum(int report_dbnum) {
        this.report_dbnum = report_dbnum;
    }

    public String getReport_ad() {
        return report_ad;
    }

    public void setReport_ad(String report_ad) {
        this.report_ad = report_ad;
    }

    public String getPutin_ad() {
        return putin_ad;
    }

    public void setPutin_ad(String putin_ad) {
        this.putin_ad = putin_ad;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }
}
