/*
 * Response bean for the list of ad viewers, pairing the result fields r and at with a list of
 * ReturnAdvLook entries and a totalnums count; nothing here ties the list length to totalnums.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;
import java.util.List;

/**指定人跟全体人响应对象**/
public class GetAdvLooksResponse implements Serializable {
    private int r;
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    private List<ReturnAdvLook> advlooks;

    private int at;
    private int totalnums;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getTotalnums() {
        return totalnums;
    }

    public void setTotalnums(int totalnums) {
        this.totalnums = totalnums;
    }

    public List<ReturnAdvLook> getAdvlooks() {
        return advlooks;
    }

    public void setAdvlooks(List<ReturnAdvLook> advlooks) {
        this.advlooks = advlooks;
    }
}
