/*
 * Serializable bean for one entry in a statistics detail list: the acting user's string id, int
 * database number, wallet address and name, together with a text body, an int star value and a ct
 * string.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

public class StatisticsItemPo implements Serializable {
    private String handle_ui;
    private int handle_dbnum;
    private String handle_ad;   //  钱包地址
    private String handle_name;
    /**
     * ctext and cstar carry the text and star value for an entry; both are plain fields, so a
     * missing star arrives as 0 and a missing text as null.
     */
    private String ctext;

    private int cstar;
    private String ct;

    public String getHandle_ui() {
        return handle_ui;
    }

    public void setHandle_ui(String handle_ui) {
        this.handle_ui = handle_ui;
    }

    public int getHandle_dbnum() {
        return handle_dbnum;
    }

    public void setHandle_dbnum(int handle_dbnum) {
        this.handle_dbnum = handle_dbnum;
    }

    public String getHandle_ad() {
        return handle_ad;
    }

    public void setHandle_ad(String handle_ad) {
        this.handle_ad = handle_ad;
    }

    public String getHandle_name() {
        return handle_name;
    }

    public void setHandle_name(String handle_name) {
        this.handle_name = handle_name;
    }

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public int getCstar() {
        return cstar;
    }

    public void setCstar(int cstar) {
        this.cstar = cstar;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }
}
