/*
 * Carries the settings for managing extra ad content: the root container, the scroll container, an
 * array of preview paths, and an add or edit mode. Each setter returns this, so calls can be
 * chained.
 */
package com.obbevan.green.adv.model;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

/**
 * 广告内容更多管理选项
 */
public class ContentOptions {

    /**
     *更多操作的根容器
     */
    private LinearLayout parentLay;
    /**
     * 滚动操作容器
     */
    private ScrollView scrollView;
    /**
     * 文本列表
     */
    private List<EditText> texts;
    /**
     * 图片列表
     */
    private List<String> images;

    /**
     * The array is stored as given, not copied, so later changes by the caller are seen here.
     */
    private String[] pathUrls;

    /**
     * 是否是编辑操作:默认是添加
     */
    private int type = 0;

    /**
     * Returns this for chaining, for example new
     * ContentOptions().setParentLay(p).setScrollView(s).
     */
    public ContentOptions setParentLay(LinearLayout parentLay) {
        this.parentLay = parentLay;
        return this;

    }

    public ContentOptions setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        return this;
    }

    public ContentOptions setPathUrls(String[] pathUrls) {
        this.pathUrls = pathUrls;
        return this;
    }
    public ContentOptions setType(int type) {
        this.type = type;
        return this;
    }

    public String[] getPathUrls() {
        return pathUrls;
    }

    public int getType() {
        return type;
    }

    public LinearLayout getParentLay() {
        return parentLay;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }
}
