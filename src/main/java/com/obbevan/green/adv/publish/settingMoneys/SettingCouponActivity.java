/*
 * Shows the coupon settings screen. After the base activity sets up the layout, it applies the
 * app-wide typeface to the user info label and sets the title text. Tapping the back area closes
 * the screen.
 */
package com.obbevan.green.adv.publish.settingMoneys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.event.OnBZClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 优惠券设置界面
 */

@ContentView(R.layout.activity_setting_coupon)
public class SettingCouponActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initClicks();
    }

    private void initViews() {
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("优惠券设置");
    }

    private void initClicks() {
        // No result is set before finishing, so a caller started for a result receives the default
        // canceled result.
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                SettingCouponActivity.this.finish();
            }
        });
    }
}
