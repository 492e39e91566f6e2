/*
 * Collects a feedback message of up to 100 characters and posts it to the server as request 10135,
 * then shows a toast with the outcome. initViews sets up the views and keeps the text box from
 * taking focus until it is touched. initClicks wires the touch unlock, a live character counter
 * and the publish button. Publishing runs handleSendPost, which checks for text, shows the
 * inherited progress dialog and sends the JSON built by getParams_2 from the stored user
 * registration and the typed text.
 */
package com.obbevan.green.myInfo.setting;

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

/**
 * 用户反馈
 *
 */
public class HelpActivity extends BaseActivity {

    /**
     * msg is visible only while the text box is empty, and limitTxt shows the typed length against
     * the 100-character cap.
     */
    private TextView titleTxt,userInfo,msg,limitTxt;
    private LinearLayout backLay;

    private EditText contentLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
        initClicks();
    }

    private void initViews(){
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        userInfo = (TextView) findViewById(R.id.userInfo);
        backLay = (LinearLayout) findViewById(R.id.backLay);
        msg = (TextView) findViewById(R.id.msg);
        limitTxt = (TextView) findViewById(R.id.limitTxt);
        contentLay = (EditText) findViewById(R.id.contentLay);

        titleTxt.setText("设置");
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        backLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });
        /**
         *1.禁止自动输入
         */
        contentLay.setFocusable(false);
        // With both focus flags off, the box cannot take focus or raise the keyboard when the
        // screen opens; the touch listener in initClicks turns them back on.
        contentLay.setFocusableInTouchMode(false);
        // Filters run in array order: emoji are stripped first, then LengthFilter caps the text at
        // 100 characters, the same limit shown by the "/100" counter.
        contentLay.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(),new InputFilter.LengthFilter(100)});
        contentLay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Called after setInputType so the box stays multi-line and long feedback wraps instead of
        // scrolling on one line.
        contentLay.setSingleLine(false);

    }

    private void initClicks(){
        contentLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contentLay.setFocusable(true);
                contentLay.setFocusableInTouchMode(true);
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // and takes focus, now that it is focusable again.
                return false;
            }
        });
        contentLay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "hi" gives length 2, hides msg and shows "2/100"; deleting both
                // characters shows msg again with "0/100".
                if(s.length() == 0)
                    msg.setVisibility(View.VISIBLE);
                else
                    msg.setVisibility(View.GONE);
                limitTxt.setText(s.length()+"/100");
            }
        });

        findViewById(R.id.publishBtn).setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View v) {
                handleSendPost();
            }
        });
    }


    /**
     * 反馈
     *getParams_2 : 参数
     */
    private String getParams_2(){

        // The registration record supplies the sender's id, dbnum and gps position for the request
        // body.
        RegistInfo info = DbManage.db.getLocalUserRegInfo(null);
        if(null == info)
            DbManage.db.exitApp();
        Map<String,Object> pramsMaps = new HashMap<>();

        //请求业务号：
        pramsMaps.put("at",10135);
        //是谁
        pramsMaps.put("publish_ui",info.getUserid());
        pramsMaps.put("publish_dbnum",info.getDbnum());

        //位置
        pramsMaps.put("publish_ad",info.getGps());
        //发布内容
        pramsMaps.put("content",contentLay.getText().toString());
        // The "at" value 10135 matches the request code handleSendPost passes to sendData; the map
        // is serialised with fastjson.
        return JSON.toJSONString(pramsMaps);
    }
    private void handleSendPost(){
        // Empty text stops here with a toast, so no dialog is shown and no request is sent.
        if(contentLay.getText().length() == 0) {
            ToastUtil.showToast(this,"输入反馈内容！");
            return;
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The box is locked again while the request is pending; only a new touch makes it
        // editable.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);
        BZHttpHandle httpHandle = new BZHttpHandle();
        httpHandle.sendData(getParams_2(), 10135, null, -1, new ResponseRusult() {
            @Override
            public void uploadResults(int progress) {

            }

            @Override
            public void results(JSONObject jsonObject) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                String str = "请求失败";
                // Only code 0 gives the thank-you toast; any other code leaves the failure text.
                if(0 == jsonObject.getIntValue("code")){
                    str = "谢谢您的反馈";
                }
                ToastUtil.showToast(HelpActivity.this,str);
            }
        });
    }
}
