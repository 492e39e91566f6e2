/*
 * Serializable bean holding one designated person: a string user id, an int database number, the
 * person's wallet address and a further address string, each read and written through a getter and
 * setter pair with no checks.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

/**指定人对象**/
public class AdvStatisticsLookAdr implements Serializable{
    private String userId;
    private int user_dbnum;
    private String user_ad;  // 被@的人钱包地址
    private String adrs;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUser_dbnum() {
        return user_dbnum;
    }

    public void setUser_dbnum(int user_dbnum) {
        this.user_dbnum = user_dbnum;
    }

    public String getUser_ad() {
        return user_ad;
    }

    public void setUser_ad(String user_ad) {
        this.user_ad = user_ad;
    }

    public String getAdrs() {
        return adrs;
    }

    public void setAdrs(String adrs) {
        this.adrs = adrs;
    }
}
