/*
 * Serializable value object holding one pushed advertisement record together with counters and
 * flags about how users reacted to it. It has three constructors: a no-arg one that leaves every
 * field null or 0, a 21-argument one that sets all fields except bIfOkMap and
 * bIfClickCollectionMap, and a 23-argument one that sets those two as well. Every getter returns
 * the field as stored and every setter assigns it without validation, so ranges and non-null
 * values are up to the caller.
 */
package com.obbevan.green.other.db.entity;

import java.io.Serializable;

/**
 * 驾车-广告推送明细表
 */

public class Drivepushadv implements Serializable {

    /**
     * Fixed serial version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1470807426921767313L;

    /**
     * 用户信息
     */
    private String publish_ui;
    /**
     * publish_dbnum and the int counters below accept any value, including negatives; nothing in
     * this class keeps them in range.
     */
    private int publish_dbnum;
    private String publish_ad;
    private String putin_ad;
    /**
     * 标题
     */
    private String title;
    /**
     * 推送广告明细
     */
    private String brief;
    /**
     * 广告ID
     */
    private String advid;
    /**
     * 广告标签
     */
    private String tag;
    /**
     * Copied as given by both full constructors; nothing in the class ties it to ifKillTime or to
     * rct.
     */
    private int see_kill_time;
    private String ct;
    /**
     * 广告价值(标明单位)
     */
    private String value;
    /**
     * 优惠券
     */
    private String discount_coupon;
    /**
     * 其他用户点击OK次数
     */
    private int ok_nums;
    /**
     * 用户点击收钱次数
     */
    private int collection_nums;
    /**
     * 推送时间
     */
    private int t;
    /**
     * sw_sum and p_nums are independent ints; neither is derived from ok_nums or collection_nums,
     * so keeping them consistent is left to the code that sets them.
     */
    private int sw_sum;
    private int p_nums;
    /**
     * 推送广告序号
     */
    private int v_number;
    /**
     * 推送原始信息接收时间
     */
    private long rct;
    /**
     * 标志是否是点击了优惠券所属类型的广告
     */
    private int ifsee;
    /**
     * 标志点击了优惠券所属类型的广告中，是否更新了时间
     */
    private int ifKillTime;

    /**
     * These two flags are set only by the 23-argument constructor or their setters; the
     * 21-argument constructor leaves both at 0.
     */
    private int bIfOkMap;//是否其他用户点击了ok
    private int bIfClickCollectionMap;//当前登录用户点击了收钱

    /**
     * Takes 21 positional arguments, many sharing type int or String, so passing two in the wrong
     * order compiles silently; for example, swapping ok_nums and collection_nums would store each
     * count in the other field. rct is the only long, followed by the ints ifsee and ifKillTime.
     */
    public Drivepushadv(String publish_ui, int publish_dbnum, String publish_ad, String putin_ad, String title, String brief, String advid, String tag, int see_kill_time, String ct, String value, String discount_coupon, int ok_nums, int collection_nums, int t, int sw_sum, int p_nums, int v_number, long rct, int ifsee, int ifKillTime) {
        this.publish_ui = publish_ui;
        this.publish_dbnum = publish_dbnum;
        this.publish_ad = publish_ad;
        this.putin_ad = putin_ad;
        this.title = title;
        this.brief = brief;
        this.advid = advid;
        this.tag = tag;
        this.see_kill_time = see_kill_time;
        this.ct = ct;
        this.value = value;
        this.discount_coupon = discount_coupon;
        this.ok_nums = ok_nums;
        this.collection_nums = collection_nums;
        this.t = t;
        this.sw_sum = sw_sum;
        this.p_nums = p_nums;
        this.v_number = v_number;
        this.rct = rct;
        this.ifsee = ifsee;
        this.ifKillTime = ifKillTime;
    }



    /**
     * Leaves every String null and every number 0, so fields must be set before they are relied
     * on.
     */
    public Drivepushadv() {
    }



    /**
     * Same order as the 21-argument constructor, with bIfOkMap and bIfClickCollectionMap appended
     * as the last two ints.
     */
    public Drivepushadv(String publish_ui, int publish_dbnum, String publish_ad, String putin_ad, String title, String brief, String advid, String tag, int see_kill_time, String ct, String value, String discount_coupon, int ok_nums, int collection_nums, int t, int sw_sum, int p_nums, int v_number, long rct, int ifsee, int ifKillTime, int bIfOkMap, int bIfClickCollectionMap) {
        this.publish_ui = publish_ui;
        this.publish_dbnum = publish_dbnum;
        this.publish_ad = publish_ad;
        this.putin_ad = putin_ad;
        this.title = title;
        this.brief = brief;
        this.advid = advid;
        this.tag = tag;
        this.see_kill_time = see_kill_time;
        this.ct = ct;
        this.value = value;
        this.discount_coupon = discount_coupon;
        this.ok_nums = ok_nums;
        this.collection_nums = collection_nums;
        this.t = t;
        this.sw_sum = sw_sum;
        this.p_nums = p_nums;
        this.v_number = v_number;
        this.rct = rct;
        this.ifsee = ifsee;
        this.ifKillTime = ifKillTime;
        this.bIfOkMap = bIfOkMap;
        this.bIfClickCollectionMap = bIfClickCollectionMap;
    }

    public String getPublish_ui() {
        return publish_ui;
    }

    public void setPublish_ui(String publish_ui) {
        this.publish_ui = publish_ui;
    }

    public int getPublish_dbnum() {
        return publish_dbnum;
    }

    public void setPublish_dbnum(int publish_dbnum) {
        this.publish_dbnum = publish_dbnum;
    }

    public String getPublish_ad() {
        return publish_ad;
    }

    public void setPublish_ad(String publish_ad) {
        this.publish_ad = publish_ad;
    }

    public String getPutin_ad() {
        return putin_ad;
    }

    public void setPutin_ad(String putin_ad) {
        this.putin_ad = putin_ad;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAdvid() {
        return advid;
    }

    public void setAdvid(String advid) {
        this.advid = advid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSee_kill_time() {
        return see_kill_time;
    }

    public void setSee_kill_time(int see_kill_time) {
        this.see_kill_time = see_kill_time;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDiscount_coupon() {
        return discount_coupon;
    }

    public void setDiscount_coupon(String discount_coupon) {
        this.discount_coupon = discount_coupon;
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

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getSw_sum() {
        return sw_sum;
    }

    public void setSw_sum(int sw_sum) {
        this.sw_sum = sw_sum;
    }

    public int getP_nums() {
        return p_nums;
    }

    public void setP_nums(int p_nums) {
        this.p_nums = p_nums;
    }

    public int getV_number() {
        return v_number;
    }

    public void setV_number(int v_number) {
        this.v_number = v_number;
    }

    public long getRct() {
        return rct;
    }

    public void setRct(long rct) {
        this.rct = rct;
    }

    /**
     * ifsee is an int, so values other than 0 and 1 are stored and returned unchanged.
     */
    public int getIfsee() {
        return ifsee;
    }

    public void setIfsee(int ifsee) {
        this.ifsee = ifsee;
    }

    public int getIfKillTime() {
        return ifKillTime;
    }

    public void setIfKillTime(int ifKillTime) {
        this.ifKillTime = ifKillTime;
    }

    /**
     * The accessor spells the flag with a capital B, unlike the field; callers refer to it by this
     * method name.
     */
    public int getBIfOkMap() {
        return bIfOkMap;
    }

    public void setBIfOkMap(int bIfOkMap) {
        this.bIfOkMap = bIfOkMap;
    }

    public int getBIfClickCollectionMap() {
        return bIfClickCollectionMap;
    }

    public void setBIfClickCollectionMap(int bIfClickCollectionMap) {
        this.bIfClickCollectionMap = bIfClickCollectionMap;
    }
}
