/*
 * Shows a centered dialog asking the user to enable location permission. Its button opens this
 * app's settings details page on API levels above 21 or the general settings screen otherwise,
 * then dismisses the dialog.
 */
package com.obbevan.green.adv.model;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.R;

/**
 * Description：开启定位权限提示弹窗
 */
public class BZLocationDialog {
    private Context context;
    private Dialog dialog;
    private String noticeMsg="";



    public BZLocationDialog(Context context) {
        this.context=context;
        this.dialog = new Dialog(context,R.style.CustomDialog);
    }

    /**
     * Runs after setContentView in show(), centering the window at a fixed 500×400 size in pixels
     * rather than wrapping its content.
     */
    private void init() {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
           lp.width = 500;
            lp.height = 400;
            window.setAttributes(lp);
    }



    /**
     * The view is inflated anew on each call, so a message set in between takes effect.
     */
    public void show() {
            dialog.setContentView(defaultView());
        init();
        dialog.show();
    }

    public BZLocationDialog setMessage(String message) {
      this.noticeMsg=message;
        return this;
    }


    LinearLayout defaultView(){
        LinearLayout pickDialog = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_location_dialog, null);
        TextView warringTxt =pickDialog.findViewById(R.id.warringTxt);
        // An empty message falls back to the default prompt text.
        warringTxt.setText("".equals(noticeMsg) ? "请开启定位权限！" : noticeMsg);
        Button bt = pickDialog.findViewById(R.id.defineBtn);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //判断手机系统的版本  即API大于21时，打开应用详情设置页，否则打开系统设置页
                if (Build.VERSION.SDK_INT > 21) {
                    mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI naming this app selects its own details page.
                    mIntent.setData(Uri.fromParts("package",context.getPackageName(), null));
                } else {
                    mIntent.setAction(Settings.ACTION_SETTINGS);
                }
                context.startActivity(mIntent);

                dialog.dismiss();
            }
        });

        return pickDialog;
    }




}
