/*
 * Mutable holder of two parallel sets, user_ and follow_, each made of an id String, an int dbnum
 * and an ad String, plus follow_name as the one extra field. Accessors pass values through
 * unchanged, so unset Strings are null and unset ints 0.
 */
package com.obbevan.green.other.params;

public class AttenceParams {

  private int at;

  private String user_id;
  private int user_dbnum;
  private String user_ad;
  private String follow_id;
  private int follow_dbnum;
  private String follow_ad;
  /**
   * Only the follow_ side carries a name; the user_ side has no matching field.
   */
  private String follow_name;

  public int getAt() {
    return at;
  }

  public void setAt(int at) {
    this.at = at;
  }

  public String getUser_id() {
    return user_id;
  }

  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }

  public int getUser_dbnum() {
    return user_dbnum;
  }

  public void setUser_dbnum(int user_dbnum) {
    this.user_dbnum = user_dbnum;
  }

  public String getUser_ad() {
    return user_ad;
  }

  public void setUser_ad(String user_ad) {
    this.user_ad = user_ad;
  }

  public String getFollow_id() {
    return follow_id;
  }

  public void setFollow_id(String follow_id) {
    this.follow_id = follow_id;
  }

  public int getFollow_dbnum() {
    return follow_dbnum;
  }

  public void setFollow_dbnum(int follow_dbnum) {
    this.follow_dbnum = follow_dbnum;
  }

  public String getFollow_ad() {
    return follow_ad;
  }

  public void setFollow_ad(String follow_ad) {
    this.follow_ad = follow_ad;
  }

  public String getFollow_name() {
    return follow_name;
  }

  public void setFollow_name(String follow_name) {
    this.follow_name = follow_name;
  }
}
