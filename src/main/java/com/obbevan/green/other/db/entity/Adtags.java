/*
 * Serializable record of a tag name with an optional Long id and two int values, isSelf and isDel,
 * all set through constructors or setters without checks.
 */
package com.obbevan.green.other.db.entity;

import java.io.Serializable;

public class Adtags implements Serializable {
    /**
     * Fixed so instances serialized earlier still deserialize; changing it makes Java reject them.
     */
    private static final long serialVersionUID = -7629296535611837341L;
    /**
     * Long rather than long, so it stays null until assigned, as with the three-argument
     * constructor.
     */
    private Long id;
    private String tagName;
    private int isSelf;
    private int isDel;


    public Adtags(){
    }


    /**
     * Leaves id null.
     */
    public Adtags(String tagName, int isSelf, int isDel) {
        this.tagName = tagName;
        this.isSelf = isSelf;
        this.isDel = isDel;
    }


    public Adtags(Long id, String tagName, int isSelf,int isDel) {
        this.id = id;
        this.tagName = tagName;
        this.isSelf = isSelf;
        this.isDel = isDel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
}
