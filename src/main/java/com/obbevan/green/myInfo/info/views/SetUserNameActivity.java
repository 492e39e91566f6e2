/*
 * Edits the user's display name and sends it with UserInfoHandle request type 1. It follows the
 * same pattern as the address screen. The field is filled from BZhyInfo.hyInfo, and the done
 * button is enabled only while text is present. The server's result code then decides the outcome:
 * the cached name is updated and the screen closes, the app is exited through
 * DbManage.db.exitApp(), or a toast is shown. A tap outside the focused field hides the soft
 * keyboard.
 */
package com.obbevan.green.myInfo.info.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.handle.UserInfoHandle;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.utils.EditInputFilter;
import com.obbevan.green.other.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_user_name)
public class SetUserNameActivity extends BaseActivity {
    @ViewInject(R.id.titleTxt)
    public TextView   title;
    @ViewInject(R.id.userInfo)
    public TextView   userInfo;
    @ViewInject(R.id.rightLay)
    private TextView  rightLay;
    @ViewInject(R.id.userName)
    private EditText  userName;
    @ViewInject(R.id.closeTxt)
    private TextView  closeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    void initViews() {
        rightLay.setVisibility(View.VISIBLE);
        closeTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("设置名字");
        rightLay.setText("完成");
        // Disabling stops the click event as well as changing the colour, so an empty name cannot
        // be sent.
        defineBtnDisable();
        // Names are capped at 8 characters. setFilters replaces any layout filters, so this cap
        // wins over a maxLength set in XML.
        InputFilter[] filters = {EditInputFilter.emojiFilter(), new InputFilter.LengthFilter(8)};
        userName.setFilters(filters);
        // Because this runs before addTextChangedListener, the prefilled name does not enable the
        // button; only a later edit does.
        userName.setText(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single space counts as non-empty and enables the button.
                if (s.length() == 0) {
                    defineBtnDisable();
                } else {
                    defineBtnEnable();
                }
            }
        });
    }

    void defineBtnDisable() {
        rightLay.setEnabled(false);
        rightLay.setTextColor(Color.parseColor("#6a8c71"));
    }

    void defineBtnEnable() {
        rightLay.setEnabled(true);
        rightLay.setTextColor(Color.parseColor("#00e824"));
    }

    @Event(value = {R.id.closeTxt})
    private void closeTxtEvent(View view) {
        // Clearing the field fires afterTextChanged with length 0, which disables the done button.
        userName.setText("");
    }

    @Event(value = {R.id.backLay})
    private void backEvent(View v) {
        finish();
    }

    @Event(value = {R.id.rightLay})
    private void rightLayEvent(View v) {
        // The dialog is dismissed at the top of the callback, so every result code closes it.
        progressDialog.show();
        new UserInfoHandle().setRtype(1)
                .setUserName(userName.getText().toString())
                .handleData(new UserInfoHandle.UserInfoHandleData() {
                    @Override
                    public void result(JSONObject result) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        int code = result.getIntValue("code");
                        if (code == 0) {
                            // The cached name is changed only after a zero code; the text is read
                            // from the field again here.
                            BZhyInfo.hyInfo.getUserInfo().setUser_name(userName.getText().toString());
                            Intent intent = new Intent(SetUserNameActivity.this, UserInfoActivity.class);
                            // No result is set, so the caller gets the default result;
                            // UserInfoActivity reads the new name from BZhyInfo.hyInfo in its
                            // onResume.
                            finish();
                        } else if (-10004 == code) {
                            DbManage.db.exitApp();
                        } else if (-10005 == code) {
                            ToastUtil.showToast(SetUserNameActivity.this, "已达到修改上限");
                        } else {
                            ToastUtil.showToast(SetUserNameActivity.this, "网络异常");
                        }
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only ACTION_DOWN is checked, so a drag that begins inside the field keeps the
            // keyboard open.
            if (isShouldHideKeyboard(v, ev)) {
                if (hideKeyboard(v.getWindowToken())) {
                    // Returning true consumes the tap, so a touch that closes the keyboard does
                    // not also press the view underneath.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Example: a field at (20,300) sized 200x40 gives right 220 and bottom 340. A touch at
            // (100,320) is inside and returns false. A touch at x=20 fails the strict x > 20 test
            // and counts as outside.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    private boolean hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not close a keyboard opened with SHOW_FORCED. The boolean
            // result decides whether the touch is consumed.
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
