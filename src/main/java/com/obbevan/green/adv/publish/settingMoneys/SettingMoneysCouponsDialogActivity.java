/*
 * Collects the two inputs for one coupon as raw text and returns them to
 * SettingMoneysCouponActivity. Confirm puts the count field and the per-amount field into the
 * result under the keys counts and moneys, then finishes. Back finishes without setting a result.
 * Nothing is validated here; the caller discards blank values.
 */
package com.obbevan.green.adv.publish.settingMoneys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_moneys_coupon_dialog)
public class SettingMoneysCouponsDialogActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    private TextView rightLay;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.countEd)
    private EditText countEd;

    @ViewInject(R.id.everyMoneyEd)
    private EditText everyMoneyEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    void initViews(){
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("设置优惠券");
        rightLay.setText("确定");
        rightLay.setVisibility(View.VISIBLE);
    }

    @Event(value = R.id.backLay)
    private void backEvent(View view){
        finish();
    }

    @Event(value = R.id.rightLay)
    private void rightLayEvent(View view){
        // Values are passed exactly as typed. The caller trims them only to test for blankness and
        // keeps the untrimmed strings in the Coupon and the labels.
        String counts = countEd.getText().toString();
        String moneys = everyMoneyEd.getText().toString();
        Intent intent = new Intent(this,SettingMoneysCouponActivity.class);
        intent.putExtra("counts",counts);
        intent.putExtra("moneys",moneys);
        // Result code 1 is the value the caller's onActivityResult tests for.
        setResult(1,intent);
        finish();
    }
}
