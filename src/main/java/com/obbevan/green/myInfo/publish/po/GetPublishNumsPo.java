/*
 * A plain holder for the number of published items in each category, plus the r and at integers.
 * Its members are only getters and setters, so values pass through unchanged.
 */
package com.obbevan.green.myInfo.publish.po;

/**
 * 已发布各类数量
 * */
public class GetPublishNumsPo {

    private int r;
    private int at;
    /**
     * These five counts use the same keys as the resultObj fields that MyPublishActivity reads:
     * advnums, npnums, newnums, ntnums and rdnums.
     */
    private int advnums;
    private int npnums;
    private int newnums;
    private int ntnums;
    private int rdnums;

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

    public int getAdvnums() {
        return advnums;
    }

    public void setAdvnums(int advnums) {
        this.advnums = advnums;
    }

    public int getNpnums() {
        return npnums;
    }

    public void setNpnums(int npnums) {
        this.npnums = npnums;
    }

    public int getNewnums() {
        return newnums;
    }

    public void setNewnums(int newnums) {
        this.newnums = newnums;
    }

    public int getNtnums() {
        return ntnums;
    }

    public void setNtnums(int ntnums) {
        this.ntnums = ntnums;
    }

    public int getRdnums() {
        return rdnums;
    }

    public void setRdnums(int rdnums) {
        this.rdnums = rdnums;
    }
}
