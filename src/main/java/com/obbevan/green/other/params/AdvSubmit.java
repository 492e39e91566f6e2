/*
 * Mutable holder of submission values, filled by calling setters one at a time and read back
 * through the matching getters. Nothing checks that any field is filled, so an unset String stays
 * null and an unset int stays 0. The accessors store and return values exactly as given, with no
 * trimming or conversion.
 */
package com.obbevan.green.other.params;

/**
 * 新建代言提交参数
 */
public class AdvSubmit {

  private int at;
  private String advid;

  /**
   * The publish_ group of ui, dbnum and ad mirrors the comment_ group further down: in each, one
   * int sits between two Strings.
   */
  private String publish_ui;
  private int publish_dbnum;
  private String publish_ad;
  /**
   * putin_ad stands alone, with no ui or dbnum partner, unlike the publish_ and comment_ groups.
   */
  private String putin_ad;
  private String title;
  private String brief;
  private String tag;

  private String ct;

  private String comment_ui;
  private int comment_dbnum;
  private String comment_ad;


  public int getAt() {
    return at;
  }

  public void setAt(int at) {
    this.at = at;
  }

  public String getAdvid() {
    return advid;
  }

  public void setAdvid(String advid) {
    this.advid = advid;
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

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getCt() {
    return ct;
  }

  public void setCt(String ct) {
    this.ct = ct;
  }

  public String getComment_ui() {
    return comment_ui;
  }

  public void setComment_ui(String comment_ui) {
    this.comment_ui = comment_ui;
  }

  public int getComment_dbnum() {
    return comment_dbnum;
  }

  public void setComment_dbnum(int comment_dbnum) {
    this.comment_dbnum = comment_dbnum;
  }

  public String getComment_ad() {
    return comment_ad;
  }

  public void setComment_ad(String comment_ad) {
    this.comment_ad = comment_ad;
  }
}
