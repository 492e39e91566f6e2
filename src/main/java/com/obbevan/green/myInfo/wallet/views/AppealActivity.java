/*
 * Lets the user submit a free-text appeal of at most 100 characters and then closes the screen.
 * The text field starts non-focusable, and a touch makes it editable. A TextWatcher keeps the
 * placeholder and the "n/100" counter in step with the text. The publish button calls
 * handleSendPost, which sends the request through BZHttpHandle, shows a toast for any reply and
 * finishes.
 */
package com.obbevan.green.myInfo.wallet.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

public class AppealActivity extends BaseActivity {
    private TextView titleTxt;
    private TextView userInfo;
    private TextView msg;
    private EditText contentLay;
    private TextView limitTxt;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
        initClicks();
    }
    /**
     * 初始化组件
     */
    private void initViews(){

        titleTxt = (TextView)findViewById(R.id.titleTxt);
        userInfo = (TextView)findViewById(R.id.userInfo);
        msg = (TextView)findViewById(R.id.msg);
        msg.setText("请输入申诉描述");
        limitTxt = (TextView)findViewById(R.id.limitTxt);
        contentLay = (EditText)findViewById(R.id.contentLay);
        titleTxt.setText("钱包操作申诉");
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);
        // The 100-character length filter is the same limit that afterTextChanged shows in the
        // counter.
        contentLay.setFilters(new InputFilter[]{
                EditInputFilter.emojiFilter(), new InputFilter.LengthFilter(100)});
        contentLay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentLay.setSingleLine(false);
    }

    private void initClicks(){
        contentLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                contentLay.setFocusable(true);
                contentLay.setFocusableInTouchMode(true);
                // Returns false so the touch goes on to the EditText after it has been made
                // focusable.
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
            public void afterTextChanged(final Editable editable) {

                // For example, after 5 characters are typed the placeholder is hidden and the
                // counter reads "5/100". Clearing the field shows the placeholder again.
                msg.setVisibility(editable.length()==0?View.VISIBLE:View.GONE);
                limitTxt.setText(editable.length()+"/100");
            }
        });

        findViewById(R.id.publishBtn).setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View view) {
                handleSendPost();
            }
        });

        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                finish();
            }
        });
    }


    /**
     * Keys are at (10161, the same code passed to sendData), the publisher's user id, dbnum and
     * gps from the local registration record, and the appeal text.
     */
    private String getParams_2(){

        RegistInfo info = DbManage.db.getLocalUserRegInfo(null);
        if(info==null){
            DbManage.db.exitApp();
        }
        Map<String,Object> params = new HashMap<>();
        params.put("at",10161);
        params.put("publish_ui",info.getUserid());
        params.put("publish_dbnum",info.getDbnum());
        params.put("publish_ad",info.getGps());
        params.put("content",contentLay.getText().toString());
        return JSON.toJSONString(params);
    }
    private void handleSendPost(){
        // Stops empty appeals before any progress dialog or request starts.
        if(contentLay.getText().length()==0){
            ToastUtil.showToast(this,"输入申诉内容！");
            return;
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Locks the field while the request is pending, so a later touch is needed to edit it
        // again.
        contentLay.setFocusable(false);
        contentLay.setFocusableInTouchMode(false);
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        // Unlike the withdrawal handler, this call is made on the click's own thread rather than
        // on a new one.
        bzHttpHandle.sendData(
                getParams_2()
                , 10161
                , null
                , -1
                , new ResponseRusult() {
                    @Override
                    public void results(JSONObject response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        int statusCode = response.getIntValue("code");
                        // Any nonzero code gets the generic "请求失败" toast. The screen finishes in
                        // both cases, so a failed appeal must be retyped.
                        ToastUtil.showToast(AppealActivity.this, statusCode == 0 ? "申诉提交成功，请耐心等待！" : "请求失败");
                        finish();
                    }
                    @Override
                    public void uploadResults(int statusCode) {

                    }
                }
        );
    }

}
