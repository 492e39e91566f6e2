/*
 * Statistics result for one ad, built by StatisticsActivity with fastjson from the resultObj of a
 * successful reply. The int counters are shown as decimal text and decide whether the detail
 * screens open, the String fields go to their text views unchanged, putin_state picks the status
 * label and the refund message, and ifsee_look_nums is forwarded as an extra to
 * StatisticsItemActivity.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

public class GetAdvStatisticsNumsResponse implements Serializable {

    private int r;
    private int at;
    /**
     * Shown in the view count row; a count of 0 keeps that row from opening the detail list. Like
     * every int here it stays 0 when the reply omits the key.
     */
    private int look_nums;
    private int ok_nums;
    private int collection_nums;
    private int comment_nums;
    private int share_nums;
    /**
     * Goes to goodsTxt, the premium-submission row, not to the comment row.
     */
    private int comment_good_nums;
    private int contact_nums;

    /**
     * These six Strings are displayed exactly as the server formats them, with no parsing, so any
     * unit or rounding comes from the reply.
     */
    private String drive;
    private String recommend;
    private String browse;
    private String scoop;
    private String open_red;
    private String money;

    /**
     * The activity compares only against 0, so any nonzero value shows as finished and makes the
     * refund button show its cannot-refund message.
     */
    private int putin_state; // 广告牌的状态 0-投放中 1-投放完成(释放中)

    /**
     * Copied into the item activity's intent after each response; until then that extra holds 0.
     */
    private int ifsee_look_nums;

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

    public int getLook_nums() {
        return look_nums;
    }

    public void setLook_nums(int look_nums) {
        this.look_nums = look_nums;
    }

    public int getOk_nums() {
        return ok_nums;
    }

    public void setOk_nums(int ok_nums) {
        this.ok_nums = ok_nums;
    }

    public int getCollection_nums() {
        return collection_nums;
    }

    public void setCollection_nums(int collection_nums) {
        this.collection_nums = collection_nums;
    }

    public int getComment_nums() {
        return comment_nums;
    }

    public void setComment_nums(int comment_nums) {
        this.comment_nums = comment_nums;
    }

    public int getShare_nums() {
        return share_nums;
    }

    public void setShare_nums(int share_nums) {
        this.share_nums = share_nums;
    }

    public int getComment_good_nums() {
        return comment_good_nums;
    }

    public void setComment_good_nums(int comment_good_nums) {
        this.comment_good_nums = comment_good_nums;
    }

    public int getContact_nums() {
        return contact_nums;
    }

    public void setContact_nums(int contact_nums) {
        this.contact_nums = contact_nums;
    }

    public String getDrive() {
        return drive;
    }

    public void setDrive(String drive) {
        this.drive = drive;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getBrowse() {
        return browse;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public String getScoop() {
        return scoop;
    }

    public void setScoop(String scoop) {
        this.scoop = scoop;
    }

    public String getOpen_red() {
        return open_red;
    }

    public void setOpen_red(String open_red) {
        this.open_red = open_red;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getPutin_state() {
        return putin_state;
    }

    public void setPutin_state(int putin_state) {
        this.putin_state = putin_state;
    }

    public int getIfsee_look_nums() {
        return ifsee_look_nums;
    }

    public void setIfsee_look_nums(int ifsee_look_nums) {
        this.ifsee_look_nums = ifsee_look_nums;
    }
}
