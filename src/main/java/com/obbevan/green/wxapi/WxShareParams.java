/*
 * Holds the title, description, image link and page link for a share, each as plain strings that
 * start as null.
 */
package com.obbevan.green.wxapi;

public class WxShareParams {

    private String title;
    private String desc;
    private String imgUrl;
    private String webUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * desc has no setter here, so it can't be given a value through this class's own methods.
     */
    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
