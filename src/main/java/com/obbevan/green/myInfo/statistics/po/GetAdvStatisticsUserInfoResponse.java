/*
 * Serializable bean carrying a user's name, current address and four int fields (sex, age,
 * education and marry) through plain getters and setters. No method checks or converts a value, so
 * any int is stored as given, and an unset field stays 0, or null for the strings.
 */
package com.obbevan.green.myInfo.statistics.po;

import java.io.Serializable;

public class GetAdvStatisticsUserInfoResponse implements Serializable {

    private String user_name;
    private String user_curaddress;
    /**
     * Stored as a raw int; nothing in this class gives meaning to particular values.
     */
    private int sex;
    private int age;
    private int education;
    private int marry;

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

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getMarry() {
        return marry;
    }

    public void setMarry(int marry) {
        this.marry = marry;
    }
}
