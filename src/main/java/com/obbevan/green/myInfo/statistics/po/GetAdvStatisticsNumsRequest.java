/*
 * Request bean that StatisticsActivity fills with at 10149, the ad id in aid and the local user's
 * dbnum, then serializes with fastjson so its property names become the JSON keys.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

public class GetAdvStatisticsNumsRequest implements Serializable {
    private int at;
    private int publish_dbnum;
    private String aid;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getPublish_dbnum() {
        return publish_dbnum;
    }

    public void setPublish_dbnum(int publish_dbnum) {
        this.publish_dbnum = publish_dbnum;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
