/*
 * Flat bean with getters and setters that store values unchanged. Int fields start at 0 and
 * strings at null until set. Several fields share names with UserInfo (user_name, user_curaddress,
 * sex, age, marry, education), but nothing here copies them across. That copying, where needed,
 * happens field by field wherever both types are used.
 */
package com.obbevan.green.other.params;

public class UserInfoParams {

    private int at;
    private String user_id;
    private String user_ad;
    private int user_dbnum;
    private int sex;
    private int age;
    private int marry;
    private int education;
    private int rtype;
    /**
     * Free-form text with no format enforced by this class; it is stored and returned exactly as
     * set.
     */
    private String user_curaddress;
    private String user_name;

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

    public String getUser_ad() {
        return user_ad;
    }

    public void setUser_ad(String user_ad) {
        this.user_ad = user_ad;
    }

    public int getUser_dbnum() {
        return user_dbnum;
    }

    public void setUser_dbnum(int user_dbnum) {
        this.user_dbnum = user_dbnum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getMarry() {
        return marry;
    }

    public void setMarry(int marry) {
        this.marry = marry;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public String getUser_curaddress() {
        return user_curaddress;
    }

    public void setUser_curaddress(String user_curaddress) {
        this.user_curaddress = user_curaddress;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
