/*
 * Mutable holder whose getters and setters pass each value straight through, with no checks or
 * derived fields. Unset Strings read null and unset ints 0, so counters such as sw_sum start at 0
 * rather than at an unknown value.
 */
package com.obbevan.green.other.params;

public class LookAdvParams {

  private int at;
  private String aid;
  /**
   * The look_ group holds three Strings (id, ad and name) and one int, look_dbnum, which is
   * declared after them.
   */
  private String look_id;
  private String look_ad;
  private String look_name;
  private int look_dbnum;
  private int ifc;
  private String adrs;
  private String leave_msg;
  /**
   * type and value are stored independently; nothing here ties what value holds to the int in
   * type.
   */
  private int type;
  private String value;

  /**
   * sw_sum, p_nums and v_number are plain ints with no range checks, so negative values are kept
   * as set; sf, unlike them, is a String.
   */
  private int sw_sum;
  private int p_nums;
  private int v_number;
  private String sf;

  public int getAt() {
    return at;
  }

  public void setAt(int at) {
    this.at = at;
  }

  public String getAid() {
    return aid;
  }

  public void setAid(String aid) {
    this.aid = aid;
  }

  public String getLook_id() {
    return look_id;
  }

  public void setLook_id(String look_id) {
    this.look_id = look_id;
  }

  public String getLook_ad() {
    return look_ad;
  }

  public void setLook_ad(String look_ad) {
    this.look_ad = look_ad;
  }

  public String getLook_name() {
    return look_name;
  }

  public void setLook_name(String look_name) {
    this.look_name = look_name;
  }

  public int getLook_dbnum() {
    return look_dbnum;
  }

  public void setLook_dbnum(int look_dbnum) {
    this.look_dbnum = look_dbnum;
  }

  public int getIfc() {
    return ifc;
  }

  public void setIfc(int ifc) {
    this.ifc = ifc;
  }

  public String getAdrs() {
    return adrs;
  }

  public void setAdrs(String adrs) {
    this.adrs = adrs;
  }

  public String getLeave_msg() {
    return leave_msg;
  }

  public void setLeave_msg(String leave_msg) {
    this.leave_msg = leave_msg;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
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

  public String getSf() {
    return sf;
  }

  public void setSf(String sf) {
    this.sf = sf;
  }
}
