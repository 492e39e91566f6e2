/*
 * Plain holder pairing a limit text with a UserCurGps position; both start null and are stored and
 * returned by reference.
 */
package com.obbevan.green.adv.publish.entity;

public class AdvGps {

    private String limitText ;

    private UserCurGps curGps ;

    public String getLimitText() {
        return limitText;
    }

    public void setLimitText(String limitText) {
        this.limitText = limitText;
    }

    public UserCurGps getCurGps() {
        return curGps;
    }

    public void setCurGps(UserCurGps curGps) {
        this.curGps = curGps;
    }
}
