/*
 * Serializable bean holding two strings, wx_secret and wx_appid, each exposed through a plain
 * getter and setter with no checks; both stay null until set.
 */
package com.obbevan.green.myInfo.wallet.po;

import java.io.Serializable;

public class WxWithdrawResponse implements Serializable {

    private String wx_secret;
    private String wx_appid;

    public String getWx_secret() {
        return wx_secret;
    }

    public void setWx_secret(String wx_secret) {
        this.wx_secret = wx_secret;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }
}
