/*
 * Builds the whole menu in code each time the view is created: a dimmed vertical column aligned to
 * the end, with one row per MenuObject holding its title and a square icon cell. newInstance puts
 * MenuParams in a field rather than in fragment arguments, and the listeners come from setters, so
 * every input lives only on this instance. Each row slides in from the right, staggered by its
 * position.
 */
package com.obbevan.green.other.lib.contextmenu.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.other.lib.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.obbevan.green.other.lib.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.util.List;

/**
 * Full-screen menu over a dimmed background: one row per MenuObject at the top right, title on the
 * left of the icon. A click (or long click) on a row reports its list position and closes the menu.
 */
public class ContextMenuDialogFragment extends DialogFragment {

    private MenuParams mMenuParams;

    private OnMenuItemClickListener mItemClickListener;

    private OnMenuItemLongClickListener mItemLongClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.mMenuParams = menuParams;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Params and listeners live in fields, so the same instance is kept across configuration changes.
        setRetainInstance(true);
        // No frame plus a translucent, title-less theme lets the dimmed root fill the window with
        // no dialog chrome.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mMenuParams == null) {
            // Recreated by the system after the process ended: the params and listeners are gone, so the menu closes.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.END);
        // ARGB black at alpha 0x99, 153 of 255 or about 60 percent, which dims what lies behind.
        root.setBackgroundColor(0x99000000);
        // Without closableOutside the root gets no click listener, so taps on the dimmed area do
        // not close the menu.
        if (mMenuParams.isClosableOutside()) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Used in pixels for both sides of each icon cell and as the distance each row starts off
        // to the right.
        int size = mMenuParams.getActionBarSize();
        float density = getResources().getDisplayMetrics().density;
        List<MenuObject> menuObjects = mMenuParams.getMenuObjects();
        for (int i = 0; i < menuObjects.size(); i++) {
            MenuObject menuObject = menuObjects.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);

            TextView title = new TextView(getContext());
            title.setText(menuObject.getTitle());
            title.setTextColor(Color.WHITE);
            title.setTextSize(16);
            // 12dp in pixels, e.g. 24 at density 2, spacing the title from its icon.
            title.setPadding(0, 0, (int) (12 * density), 0);
            row.addView(title);

            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setImageBitmap(menuObject.getBitmap());
            icon.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            // One pixel below each icon leaves a thin line between stacked white cells.
            iconParams.bottomMargin = 1;
            row.addView(icon, iconParams);

            // A final copy, so each listener reports its own row index rather than the loop
            // variable.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, unlike the long-click path, so
                    // setItemClickListener must be called before any row is clicked; the menu
                    // closes after the listener returns.
                    mItemClickListener.onMenuItemClick(v, position);
                    dismiss();
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mItemLongClickListener != null) {
                        mItemLongClickListener.onMenuItemLongClick(v, position);
                    }
                    dismiss();
                    // Returning true consumes the long press, so the row's click listener does not
                    // fire as well.
                    return true;
                }
            });
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Each row starts size pixels to the right and reaches 0 over 300 ms; row i waits 40*i
            // ms, so row 2 starts 80 ms after row 0.
            row.setTranslationX(size);
            row.animate().translationX(0).setStartDelay(40 * i).setDuration(300)
                    .setInterpolator(new HesitateInterpolator()).start();
        }
        return root;
    }
}
