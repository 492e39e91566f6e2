/*
 * One viewer of an ad as listed in GetAdvLooksResponse: who looked (id, number, wallet address,
 * name), what they did with it in ifc, an address string, their reply code t with optional message
 * text, and a ct string.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

/**每人浏览广告牌**/
public class ReturnAdvLook implements Serializable {
    private String look_ui;
    private int look_dbnum;
    private String look_ad;   //  钱包地址
    private String look_name;
    /**
     * Since int fields default to 0, an entry whose reply leaves out ifc reads as only viewed.
     */
    private int ifc;  //  0-只看过 1-收藏 2-点赞  3-点评（评论）  4-提交精品
    private String adrs;
    /**
     * Likewise an absent t reads as 0, meaning no message left.
     */
    private int t;   // 指定人0-没留言 1-开放给同事  2-稍后转发 3-开放 4-想了解更多..
    /**
     * Free text paired with t; this bean does not enforce that it is empty when t is 0.
     */
    private String leave_msg;
    private String ct;

    public String getLook_ui() {
        return look_ui;
    }

    public void setLook_ui(String look_ui) {
        this.look_ui = look_ui;
    }

    public int getLook_dbnum() {
        return look_dbnum;
    }

    public void setLook_dbnum(int look_dbnum) {
        this.look_dbnum = look_dbnum;
    }

    public String getLook_ad() {
        return look_ad;
    }

    public void setLook_ad(String look_ad) {
        this.look_ad = look_ad;
    }

    public String getLook_name() {
        return look_name;
    }

    public void setLook_name(String look_name) {
        this.look_name = look_name;
    }

    public int getIfc() {
        return ifc;
    }

    public void setIfc(int ifc) {
        this.ifc = ifc;
    }

    public String getAdrs() {
        return adrs;
    }

    public void setAdrs(String adrs) {
        this.adrs = adrs;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }
}
