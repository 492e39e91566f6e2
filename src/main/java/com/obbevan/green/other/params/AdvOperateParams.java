/*
 * Plain mutable value holder: each private field has a getter and setter that read or write it
 * directly, with no validation, defaults or logic in between. Unset int fields read as 0 and unset
 * String fields as null, so a caller cannot tell an unset int from an explicit 0.
 */
package com.obbevan.green.other.params;

public class AdvOperateParams {

  private int at;
  private String aid;

  private int type;
  private int ap;
  private String handle_ui;
  /**
   * handle_dbnum is the only int in the handle_ group of ui, dbnum, ad and name; publish_dbnum
   * below is a separate int with no matching publish_ strings in this class.
   */
  private int handle_dbnum;
  private String handle_ad;
  private String handle_name;
  private int publish_dbnum;
  private String ctext;
  private int ifcgg;

  private int cstar;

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

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getAp() {
    return ap;
  }

  public void setAp(int ap) {
    this.ap = ap;
  }

  public String getHandle_ui() {
    return handle_ui;
  }

  public void setHandle_ui(String handle_ui) {
    this.handle_ui = handle_ui;
  }

  public int getHandle_dbnum() {
    return handle_dbnum;
  }

  public void setHandle_dbnum(int handle_dbnum) {
    this.handle_dbnum = handle_dbnum;
  }

  public String getHandle_ad() {
    return handle_ad;
  }

  public void setHandle_ad(String handle_ad) {
    this.handle_ad = handle_ad;
  }

  public String getHandle_name() {
    return handle_name;
  }

  public void setHandle_name(String handle_name) {
    this.handle_name = handle_name;
  }

  public int getPublish_dbnum() {
    return publish_dbnum;
  }

  public void setPublish_dbnum(int publish_dbnum) {
    this.publish_dbnum = publish_dbnum;
  }

  public String getCtext() {
    return ctext;
  }

  public void setCtext(String ctext) {
    this.ctext = ctext;
  }

  public int getIfcgg() {
    return ifcgg;
  }

  public void setIfcgg(int ifcgg) {
    this.ifcgg = ifcgg;
  }

  public int getCstar() {
    return cstar;
  }

  public void setCstar(int cstar) {
    this.cstar = cstar;
  }
}
