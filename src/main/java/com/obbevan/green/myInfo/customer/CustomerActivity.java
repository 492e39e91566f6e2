/*
 * Lets the user type a message of up to 100 characters for customer service and send it. initViews
 * looks the views up by hand, and initClicks then attaches listeners to them. The field stays
 * unfocusable until it is touched, so it is not focused when the screen opens. Sending builds a
 * JSON request from the locally stored registration record plus the typed text and posts it with
 * action code 10135. On reply the screen closes and a toast reports success or failure based on
 * the response code.
 */
package com.obbevan.green.myInfo.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.EditInputFilter;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CustomerActivity extends BaseActivity {

    private TextView limitTxt;
    private EditText contentLay;
    private TextView msg;

    private TextView titleTxt;
    private TextView userInfo;
    private LinearLayout backLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // initViews must run first, because initClicks attaches listeners to the fields it fills.
        initViews();
        initClicks();
    }


    private void initViews() {
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        userInfo = (TextView) findViewById(R.id.userInfo);
        backLay = (LinearLayout) findViewById(R.id.backLay);

        msg = (TextView) findViewById(R.id.msg);
        // This text acts as a placeholder; afterTextChanged hides it once the field holds any
        // text.
        msg.setText("请输入信息内容");
        limitTxt = (TextView) findViewById(R.id.limitTxt);
        contentLay = (EditText) findViewById(R.id.contentLay);
        //setting titles
        titleTxt.setText("客服");
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        backLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                finish();
            }
        });

        // The field starts unable to take focus; the touch listener in initClicks switches focus
        // back on.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);
        // The length filter caps input at 100 characters, matching the "/100" counter shown below
        // the field.
        contentLay.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(), new InputFilter.LengthFilter(100)});
        // Multi-line input together with setSingleLine(false) lets long messages wrap instead of
        // scrolling sideways.
        contentLay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentLay.setSingleLine(false);
    }

    private void initClicks() {
        contentLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                contentLay.setFocusable(true);
                contentLay.setFocusableInTouchMode(true);
                // Returning false leaves the touch to the EditText, so the same tap can focus it
                // and place the cursor.
                return false;
            }
        });
        contentLay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For an empty field the hint shows and the counter reads "0/100". After typing
                // "abc" the hint is gone and the counter reads "3/100".
                msg.setVisibility(editable.length() == 0 ? View.VISIBLE : View.GONE);
                limitTxt.setText(editable.length() + "/100");
            }
        });

        findViewById(R.id.publishBtn).setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View view) {
                handleSendPost();
            }
        });
    }


    private String getParams_2() {
        // When no registration record is stored, the app-exit routine is called.
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (registInfo == null) {
            DbManage.db.exitApp();
        }
        Map<String, Object> params = new HashMap<>();
        // This action code matches the 10135 passed to sendData in handleSendPost.
        params.put("at", 10135);
        params.put("publish_ui", registInfo.getUserid());
        params.put("publish_dbnum", registInfo.getDbnum());
        params.put("publish_ad", registInfo.getGps());
        params.put("content", contentLay.getText().toString());

        // Serialized with fastjson into one JSON string. Key order follows the HashMap and is not
        // fixed.
        return JSON.toJSONString(params);
    }


    private void handleSendPost() {
        // An empty message is rejected before any dialog or network work starts.
        if (contentLay.getText().length() == 0) {
            ToastUtil.showToast(this, "输入内容！");
            return;
        }

        // The progress dialog cannot be dismissed by tapping outside it while the request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The field is locked again so it cannot be focused while the request is in flight.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);
        new BZHttpHandle().sendData(getParams_2(), 10135, null, -1, new ResponseRusult() {
            @Override
            public void uploadResults(int progress) {

            }

            @Override
            public void results(JSONObject jsonDataObj) {
                // The dialog is dismissed only if it is still showing. Then the screen closes, and
                // a response code of 0 selects the success toast; any other code shows the failure
                // toast.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                finish();
                ToastUtil.showToast(CustomerActivity.this, jsonDataObj.getIntValue("code") == 0 ? "已收到你的信息，我们会尽快和你联系" : "请求失败");
            }
        });
    }


}
