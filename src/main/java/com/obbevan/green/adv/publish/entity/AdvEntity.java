/*
 * Plain data holder for one advert being composed: every field is private with a matching getter
 * and setter that store or return the value as given, with no checks, conversion or copying.
 * PublishActivity creates a fresh instance when publishType is 1 and exposes it through its public
 * advEntity field. Int fields start at 0, and String and object fields start at null until a
 * setter runs, so readers must allow for unset values. Targeting fields cover sex, marriage,
 * buying intent, education, an age range and a location limit, next to counts, values and money
 * kept as text.
 */
package com.obbevan.green.adv.publish.entity;

public class AdvEntity {

    private String publish_ui ;
    private String publish_ad ;
    private String putin_sad ;
    private String putin_ad ;
    private String title;
    /**
     * Numeric fields such as v_number, at and see_kill_time read as 0 when never set, which cannot
     * be told apart from an explicit 0.
     */
    private int v_number;
    private int at ;

    private String brief ;
    private String tag ;
    /**
     * OpenAdvActivity reads a JSON key of this same name as an int and displays it followed by 分钟.
     */
    private int see_kill_time;
    //性别
    private int sex;
    //婚姻
    private int marry;
    //购买意向
    private int buy;
    //学历
    private int education;
    //年龄start
    private int s_age;
    //年龄end
    private int e_age;
    //用户的位置限制
    private String limit_address;

    /**
     * if_hv and t are ints, while or_value, dem_value, sm_value and dp_value are Strings; their
     * paired *_nums fields further down are ints, so any arithmetic on the values needs parsing
     * first.
     */
    private int if_hv ;
    private String or_value;
    private String version;
    private String dem_value;
    private String sm_pbb;
    private String sm_pbb2;
    private int t ;
    private String sm_value;
    private String dp_value;
    private int sw_sum;
    private int p_nums ;
    private int publish_dbnum;
    private int or_nums ;
    private int dem_nums ;
    private int sm_nums ;
    private int dp_nums ;
    /**
     * Holds an AdvGps by reference and is null until setAdvGps runs, so code reaching into its
     * limit text or current position must check it first.
     */
    private AdvGps advGps;
    /**
     * Money and coupon are kept as Strings, so no rounding or number format is applied here;
     * parsing is left to whoever reads them.
     */
    private String putin_money ;
    private String discount_coupon;

    public int getV_number() {
        return v_number;
    }

    public void setV_number(int v_number) {
        this.v_number = v_number;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPublish_ui() {
        return publish_ui;
    }

    public void setPublish_ui(String publish_ui) {
        this.publish_ui = publish_ui;
    }

    public String getPublish_ad() {
        return publish_ad;
    }

    public void setPublish_ad(String publish_ad) {
        this.publish_ad = publish_ad;
    }

    public String getPutin_sad() {
        return putin_sad;
    }

    public void setPutin_sad(String putin_sad) {
        this.putin_sad = putin_sad;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMarry() {
        return marry;
    }

    public void setMarry(int marry) {
        this.marry = marry;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getS_age() {
        return s_age;
    }

    /**
     * Stores the start age as given; nothing here keeps it at or below e_age.
     */
    public void setS_age(int s_age) {
        this.s_age = s_age;
    }

    public int getE_age() {
        return e_age;
    }

    public void setE_age(int e_age) {
        this.e_age = e_age;
    }

    public String getLimit_address() {
        return limit_address;
    }

    /**
     * Accepts null or any text; no format is enforced for the location limit.
     */
    public void setLimit_address(String limit_address) {
        this.limit_address = limit_address;
    }

    public int getIf_hv() {
        return if_hv;
    }

    public void setIf_hv(int if_hv) {
        this.if_hv = if_hv;
    }

    public String getOr_value() {
        return or_value;
    }

    public void setOr_value(String or_value) {
        this.or_value = or_value;
    }

    public String getDem_value() {
        return dem_value;
    }

    public void setDem_value(String dem_value) {
        this.dem_value = dem_value;
    }

    public String getSm_pbb() {
        return sm_pbb;
    }

    public void setSm_pbb(String sm_pbb) {
        this.sm_pbb = sm_pbb;
    }

    public String getSm_value() {
        return sm_value;
    }

    public void setSm_value(String sm_value) {
        this.sm_value = sm_value;
    }

    public String getDp_value() {
        return dp_value;
    }

    public void setDp_value(String dp_value) {
        this.dp_value = dp_value;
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

    public int getPublish_dbnum() {
        return publish_dbnum;
    }

    public void setPublish_dbnum(int publish_dbnum) {
        this.publish_dbnum = publish_dbnum;
    }

    public int getOr_nums() {
        return or_nums;
    }

    public void setOr_nums(int or_nums) {
        this.or_nums = or_nums;
    }

    public int getDem_nums() {
        return dem_nums;
    }

    public void setDem_nums(int dem_nums) {
        this.dem_nums = dem_nums;
    }

    public int getSm_nums() {
        return sm_nums;
    }

    public void setSm_nums(int sm_nums) {
        this.sm_nums = sm_nums;
    }

    public int getDp_nums() {
        return dp_nums;
    }

    public void setDp_nums(int dp_nums) {
        this.dp_nums = dp_nums;
    }

    public String getPutin_money() {
        return putin_money;
    }

    public void setPutin_money(String putin_money) {
        this.putin_money = putin_money;
    }

    public String getDiscount_coupon() {
        return discount_coupon;
    }

    public void setDiscount_coupon(String discount_coupon) {
        this.discount_coupon = discount_coupon;
    }

    /**
     * sm_pbb2 is a separate field from sm_pbb; setting one leaves the other untouched.
     */
    public String getSm_pbb2() {
        return sm_pbb2;
    }

    public void setSm_pbb2(String sm_pbb2) {
        this.sm_pbb2 = sm_pbb2;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    /**
     * Returns the stored AdvGps reference itself, so changes made through it show up in this
     * entity.
     */
    public AdvGps getAdvGps() {
        return advGps;
    }

    /**
     * Keeps the caller's AdvGps object rather than a copy; passing null clears it.
     */
    public void setAdvGps(AdvGps advGps) {
        this.advGps = advGps;
    }
}
