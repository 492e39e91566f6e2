/*
 * Shows a coupon screen whose title is fixed at "优惠券(0)". It applies the app typeface to the user
 * info text and closes when the back control is tapped.
 */
package com.obbevan.green.information.coupon.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_coupon_notification)
public class CouponNotificationActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    void initViews(){
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("优惠券(0)");
    }



    @Event(R.id.backEnter)
    private void backEvent(View v){
        this.finish();
    }


}
