/*
 * A plain holder for one response of published items. It carries the record list ns, a separate
 * totalnums, and the r and at integers, with getters and setters only.
 */
package com.obbevan.green.myInfo.publish.po;

import java.util.List;

/**
 * 返回数据类
 * */
public class PublishDataToJsonPo {

    private int r;
    private int at;
    /**
     * totalnums is kept apart from ns, so it need not equal the size of the list.
     */
    private int totalnums;
    private List<PublishDataListPo> ns;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getTotalnums() {
        return totalnums;
    }

    public void setTotalnums(int totalnums) {
        this.totalnums = totalnums;
    }

    public List<PublishDataListPo> getNs() {
        return ns;
    }

    public void setNs(List<PublishDataListPo> ns) {
        this.ns = ns;
    }
}
