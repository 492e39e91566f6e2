/*
 * Lets the user edit a list of spend-and-discount coupons for the ad entity held in Constants.add
 * and return the final list to the caller. On creation it rebuilds one row for each coupon already
 * stored on that entity as a JSON string. The add button opens SettingMoneysCouponsDialogActivity,
 * and its result adds another row. The coupons list and the rows in contentLay change together:
 * each row's delete handler removes both its own view and its own Coupon. Confirming returns the
 * list with result code 5.
 */
package com.obbevan.green.adv.publish.settingMoneys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.publish.entity.AdvEntity;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.params.Coupon;
import com.obbevan.green.other.utils.Constants;

import java.util.ArrayList;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_moneys_coupon)
public class SettingMoneysCouponActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    private TextView rightLay;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.addJuan)
    public TextView addJuan;
    @ViewInject(R.id.contentLay)
    private LinearLayout contentLay;

    /**
     * Holds one Coupon per row in contentLay. It is set to null in onDestroy, so it must not be
     * used after that.
     */
    private ArrayList<Coupon> coupons = new ArrayList<>();

    /**
     * Read once, when the activity is constructed. A later reassignment of Constants.add does not
     * reach this screen.
     */
    private AdvEntity advEntity = Constants.add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        if (advEntity.getDiscount_coupon() != null) {
            // The stored value must be a JSON array of objects with id, how and less fields. The
            // how value fills the 满…元 label and less fills the 减…元 label, so
            // {"how":"100","less":"10"} shows as 满100元 and 减10元.
            JSONArray array = JSON.parseArray(advEntity.getDiscount_coupon());
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                final Coupon coupon = new Coupon(jsonObject.getString("id"), jsonObject.getString("how"), jsonObject.getString("less"));
                coupons.add(coupon);
                final View layout = LayoutInflater.from(this).inflate(R.layout.layout_setting_coupon_dialog, null);
                TextView manTxt = layout.findViewById(R.id.manTxt);
                TextView jianTxt = layout.findViewById(R.id.jianTxt);
                // The listener captures this row's view and Coupon, so a delete removes exactly
                // that pair, even after other rows have already been deleted.
                layout.findViewById(R.id.deleteLay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentLay.removeView(layout);
                        coupons.remove(coupon);
                    }
                });
                manTxt.setText("满" + jsonObject.getString("how") + "元");
                jianTxt.setText("减" + jsonObject.getString("less") + "元");
                contentLay.addView(layout);
            }
        }
    }

    void initViews() {
        Typeface typeFace = BZApplication.getApplication().getTypeFace();
        userInfo.setTypeface(typeFace);
        title.setText("设置优惠券");
        rightLay.setText("确定");
        rightLay.setVisibility(View.VISIBLE);
        addJuan.setTypeface(typeFace);
    }

    @Event(value = R.id.addJuan)
    private void addJuanEvent(View view) {
        startActivityForResult(new Intent(this, SettingMoneysCouponsDialogActivity.class), 1);
    }

    @Event(value = R.id.rightLay)
    private void rightLayEvent(View view) {
        Intent intent = new Intent(this, SettingMoneysActivity.class);
        // The count of rows still shown, which matches coupons.size() because rows and list
        // entries are always added and removed together.
        intent.putExtra("counts", contentLay.getChildCount());
        intent.putParcelableArrayListExtra("coupons",coupons);
        setResult(5,intent);
        finish();
    }

    @Event(value = R.id.backLay)
    private void backEvent(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is what the coupon dialog sets on confirm. A back press there leaves the
        // default result, and nothing is added.
        if (resultCode == 1 && data != null) {
            String counts = data.getStringExtra("counts");
            String moneys = data.getStringExtra("moneys");
            // Both values must be non-blank after trimming. For example, counts "100" and moneys
            // "10" add a Coupon with a new random UUID as its id and a row reading 满100元 / 减10元. A
            // blank field is dropped without notice.
            if (counts != null && moneys != null && !counts.trim().equals("") && !moneys.trim().equals("")){
                final Coupon coupon = new Coupon(UUID.randomUUID().toString(),counts,moneys);
                coupons.add(coupon);
                final View layout = LayoutInflater.from(this).inflate(R.layout.layout_setting_coupon_dialog, null);
                TextView manTxt = layout.findViewById(R.id.manTxt);
                TextView jianTxt = layout.findViewById(R.id.jianTxt);
                layout.findViewById(R.id.deleteLay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentLay.removeView(layout);
                        coupons.remove(coupon);
                    }
                });
                manTxt.setText("满" + data.getStringExtra("counts") + "元");
                jianTxt.setText("减" + data.getStringExtra("moneys") + "元");
                contentLay.addView(layout);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        coupons.clear();
        coupons = null;
    }
}
