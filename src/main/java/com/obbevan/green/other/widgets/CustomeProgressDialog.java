/*
 * Builds the dialog's whole view in code, with no layout file. All sizes are in dp turned into
 * pixels by the display density. The message view is added only when there is text, so a null or
 * empty message shows the spinner alone.
 */
package com.obbevan.green.other.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: a spinner on a dark rounded panel, with the message below it when one is
 * given.
 */
public class CustomeProgressDialog extends Dialog {

    public CustomeProgressDialog(Context context, String message) {
        super(context);
        // Must run before setContentView, since Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in pixels; at density 3.0 this is 60, which is used for all four sides of the
        // panel.
        int padding = Math.round(20 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC333333"));
        // Corner radius of 8 dp, scaled the same way as the padding.
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        panel.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            // Half the panel padding above the text, e.g. 30 px at density 3.0, sets it apart from
            // the spinner.
            text.setPadding(0, padding / 2, 0, 0);
            panel.addView(text);
        }
        setContentView(panel);
        // A transparent window background lets only the rounded panel show, not the default dialog
        // frame behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
