// Stand-in for com.zyyoona7.lib.EasyPopup (zyyoona7 EasyPopup 1.0.x).
package com.zyyoona7.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/** A PopupWindow built by chained setters; with dimming on, the window behind is shaded while it shows. */
public class EasyPopup {

    private final Context context;
    private final PopupWindow popupWindow;
    private boolean dimEnable;
    /**
     * The dim amount and colour both start at 0, so dimming shades nothing until both are set,
     * whereas the library starts them at 0.7 and black.
     */
    private float dimValue;
    private int dimColor;
    private ViewGroup dimView;

    public EasyPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
    }

    public EasyPopup setContentView(int layoutId) {
        popupWindow.setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        popupWindow.setFocusable(enable);
        popupWindow.setOutsideTouchable(enable);
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
        return this;
    }

    public EasyPopup setWidth(int width) {
        popupWindow.setWidth(width);
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean dimEnable) {
        this.dimEnable = dimEnable;
        return this;
    }

    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public EasyPopup setDimView(ViewGroup dimView) {
        this.dimView = dimView;
        return this;
    }

    public EasyPopup createPopup() {
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (dimEnable) {
            // Without a dim view, a context that is not an Activity throws here, whereas the
            // library then skips dimming.
            ViewGroup target = dimView != null ? dimView : (ViewGroup) ((Activity) context).getWindow().getDecorView();
            final ViewGroupOverlay overlay = target.getOverlay();
            ColorDrawable dim = new ColorDrawable(dimColor);
            dim.setBounds(0, 0, target.getWidth(), target.getHeight());
            dim.setAlpha((int) (255 * dimValue));
            overlay.add(dim);
            popupWindow.setOnDismissListener(overlay::clear);
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
}
