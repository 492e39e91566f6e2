/*
 * Plain bean of two strings and five ints, each with a getter and a setter that store the value
 * unchanged. An unset int reads 0 and an unset string reads null, so a zero here may mean never
 * set. Its fields overlap with UserInfoParams, apart from buy, which appears here and in
 * AdvParams.
 */
package com.obbevan.green.other.po;

public class UserInfo {

    private String user_name;
    private String user_curaddress;
    private int sex;
    private int age;
    private int marry;
    private int education;
    private int buy;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_curaddress() {
        return user_curaddress;
    }

    public void setUser_curaddress(String user_curaddress) {
        this.user_curaddress = user_curaddress;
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

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }
}
