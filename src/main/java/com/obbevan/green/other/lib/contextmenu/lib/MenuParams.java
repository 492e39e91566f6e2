package com.obbevan.green.other.lib.contextmenu.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of ContextMenuDialogFragment. actionBarSize is the height of each row and the size of
 * its icon cell, in pixels.
 */
public class MenuParams {

    private int actionBarSize;

    private List<MenuObject> menuObjects = new ArrayList<>();

    private boolean closableOutside;

    public int getActionBarSize() {
        return actionBarSize;
    }

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public List<MenuObject> getMenuObjects() {
        return menuObjects;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public boolean isClosableOutside() {
        return closableOutside;
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
