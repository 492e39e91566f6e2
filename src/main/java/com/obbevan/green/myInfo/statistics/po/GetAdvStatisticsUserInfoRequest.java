/*
 * Serializable bean with three fields, at, user_id and user_dbnum, each read and written through a
 * plain getter and setter. Nothing is checked, so the ints stay 0 and user_id null until set.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

public class GetAdvStatisticsUserInfoRequest implements Serializable {

    private int at;
    private String user_id;
    private int user_dbnum;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_dbnum() {
        return user_dbnum;
    }

    public void setUser_dbnum(int user_dbnum) {
        this.user_dbnum = user_dbnum;
    }
}
