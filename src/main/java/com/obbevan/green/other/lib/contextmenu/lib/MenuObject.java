/*
 * Menu row model: a title fixed at construction (empty by default) and a bitmap that stays null
 * until setBitmap is called.
 */
package com.obbevan.green.other.lib.contextmenu.lib;

import android.graphics.Bitmap;

/**
 * One menu row: an icon and an optional title.
 */
public class MenuObject {

    private String title;

    private Bitmap bitmap;

    public MenuObject() {
        this("");
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
