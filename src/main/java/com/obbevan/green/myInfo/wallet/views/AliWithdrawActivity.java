/*
 * Collects an 11-character phone number as the withdrawal account and submits a pay-type-0
 * withdrawal for the amount passed in the "moneys" intent extra. The field starts non-focusable
 * and becomes focusable when touched. dispatchTouchEvent hides the keyboard and makes the field
 * non-focusable again when a press lands outside it. The confirm button checks the length, shows
 * the inherited progressDialog and maps the server code to a dialog. The top-right button opens
 * AppealActivity and finishes this screen.
 */
package com.obbevan.green.myInfo.wallet.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.wallet.net.WithdrawHttpHandle;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input_tel_withdraw)
public class AliWithdrawActivity extends BaseActivity {
    @ViewInject(R.id.telEd)
    private EditText telEd;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    public TextView rightLay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
    }
    private void initViews(){
        // Registers with BZApplication; alertDialog later calls clearCpicActivity on the same
        // application object.
        BZApplication.getApplication().addCpicActivity(this);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("提现");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText("申诉");
        telEd.setFocusable(false);
        telEd.setFocusableInTouchMode(false);
        // The filters come from BaseActivity's limitWrite, and 11 matches the exact length that
        // inputCheckHandle demands.
        telEd.setFilters(limitWrite(11));
    }
    private void initEvents(){
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                AliWithdrawActivity.this.finish();
            }
        });
        telEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                telEd.setBackground(hasFocus?getResources().getDrawable(R.drawable.withdraw_txt_bg_selected):getResources().getDrawable(R.drawable.withdraw_txt_bg));
            }
        });
        // Returns false so the touch still reaches the EditText, which can then take focus now
        // that it is focusable.
        telEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                telEd.setFocusable(true);
                telEd.setFocusableInTouchMode(true);
                return false;
            }
        });

        findViewById(R.id.defineBtn).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                // Submission happens inside inputCheckHandle, so the early return is the only
                // visible step here.
                if(!inputCheckHandle()){
                    return;
                }
            }
        });

        findViewById(R.id.rightLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent(AliWithdrawActivity.this,AppealActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private boolean inputCheckHandle() {
        // Only the length is checked: a 10-character entry shows the toast, and any 11 characters
        // pass on to withDrawRequest.
        if(11!=telEd.getText().length()){
            ToastUtil.showToast(this,"手机号码不正确！");
            return false;
        }
        withDrawRequest();
        return true;
    }

    private void withDrawRequest() {
        progressDialog.show();

        // The amount comes straight from the intent extra set by the calling screen, and the
        // account is the field's text as typed.
        new WithdrawHttpHandle(this,0,getIntent().getStringExtra("moneys"),telEd.getText().toString()).withDrawRequest(new WithdrawHttpHandle.WithdrawHttpResult() {
            @Override
            public void success(JSONObject response) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                responseHandle(response);
            }

            @Override
            public void fail() {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Per WithdrawHttpHandle, this is reached only when the request thread could not
                // be started.
                ToastUtil.showToast(AliWithdrawActivity.this,"提现失败，请检查网络！");
            }
        });
    }

    /**
     * Maps the same codes as WxAuthHandle but has no -10007 branch. For example, -10007 here shows
     * "提现失败，错误码：-10007".
     */
    private void responseHandle(JSONObject response) {
        int statusCode = response.getIntValue("code");
        if(statusCode==0){
            alertDialog("恭喜提现成功！",0);
        }else if(-10004==statusCode){
            alertDialog("登录异常！",1);
        }else if(-10006 == statusCode){
            alertDialog("超过当天允许提现的次数！",0);
        }else{
            alertDialog("提现失败，错误码："+statusCode,0);
        }
    }

    /**
     * Type 1 exits the app, and every other value (0 in all calls here) calls clearCpicActivity.
     */
    public void alertDialog(String msg, final int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(msg);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if(1 == type){
                    DbManage.db.exitApp();
                }else{
                    BZApplication.getApplication().clearCpicActivity();
                }
            }
        });
        builder.create().show();

    }

    /**
     * On a press outside the focused EditText that actually hides the keyboard, the event is
     * consumed by returning true. The tapped view therefore gets nothing; the confirm button, for
     * example, needs a second tap while the keyboard is open. Any other event goes to the normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                if (hideKeyboard(v.getWindowToken())) {
                    telEd.setFocusableInTouchMode(false);
                    telEd.setFocusable(false);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Example: a field at window position (40,300) sized 600x120 spans x 40–640 and y 300–420.
        // A tap at (100,350) is inside and returns false, while (100,500) returns true. The
        // comparisons are strict, so a tap exactly on the border counts as outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private boolean hideKeyboard(IBinder token) {
        // A null token returns false, so dispatchTouchEvent falls through to normal handling.
        // Otherwise the result is whether the input method reported hiding the keyboard.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
