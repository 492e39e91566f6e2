/*
 * Lets the user edit their current address and send it to the server. The field is filled from the
 * shared BZhyInfo.hyInfo user record, and a TextWatcher enables the done button only while text is
 * present. Tapping done sends the text through UserInfoHandle with request type 4. A zero result
 * code updates the shared record and closes the screen with result code 9; other codes call
 * DbManage.db.exitApp() or show a toast. A tap outside the focused field hides the soft keyboard.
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

@ContentView(R.layout.activity_set_user_adr)
public class SetUserAdrActivity extends BaseActivity {
    @ViewInject(R.id.titleTxt)
    public TextView           title;
    @ViewInject(R.id.userInfo)
    public TextView           userInfo;
    @ViewInject(R.id.rightLay)
    private TextView          rightLay;
    @ViewInject(R.id.userAddr)
    private EditText          userAddr;
    @ViewInject(R.id.closeTxt)
    private TextView          closeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    void initViews() {
        rightLay.setVisibility(View.VISIBLE);
        closeTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("设置地址");
        rightLay.setText("完成");
        userAddr.setSingleLine(true);
        // setFilters replaces any filters set in the layout, so 50 characters is the only length
        // cap; longer pasted text is cut to its first 50 characters.
        InputFilter[] filters = {EditInputFilter.emojiFilter(), new InputFilter.LengthFilter(50)};
        userAddr.setFilters(filters);
        defineBtnDisable();
        // The text is set before the watcher is attached, so the button stays disabled after this
        // prefill until the user's first edit leaves at least one character.
        userAddr.setText(BZhyInfo.hyInfo.getUserInfo().getUser_curaddress());
        userAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is tested, so text made only of spaces still enables the button.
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
        // Clearing passes through the TextWatcher, which disables the done button as a side
        // effect.
        userAddr.setText("");
    }

    @Event(value = {R.id.rightLay})
    private void rightLayEvent(View view) {
        progressDialog.show();
        new UserInfoHandle().setRtype(4)
                .setUserAddr(userAddr.getText().toString())
                .handleData(new UserInfoHandle.UserInfoHandleData() {
                    @Override
                    public void result(JSONObject result) {
                        // The dialog is closed before the code is checked, so it is dismissed on
                        // every result code, errors included.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        int code = result.getIntValue("code");
                        if (code == 0) {
                            // The cached address changes only after the server returns code 0, and
                            // the value is read from the field again at callback time.
                            BZhyInfo.hyInfo.getUserInfo().setUser_curaddress(userAddr.getText().toString());
                            Intent intent = new Intent(SetUserAdrActivity.this,UserInfoActivity.class);
                            // Result code 9 matches the request code UserInfoActivity uses to open
                            // this screen; the intent carries no extras.
                            setResult(9,intent);
                            finish();
                        } else if (-10004 == code) {
                            DbManage.db.exitApp();
                        }else if (-10005 == code) {
                            ToastUtil.showToast(SetUserAdrActivity.this, "已达到修改上限");
                        } else {
                            ToastUtil.showToast(SetUserAdrActivity.this, "网络异常");
                        }
                    }
                });
    }

    @Event(value = {R.id.backLay})
    private void backEvent(View v) {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // If the keyboard was actually hidden, the down event is consumed: that tap only
                // closes the keyboard and never reaches the view under it. Otherwise normal
                // dispatch goes on.
                if (hideKeyboard(v.getWindowToken())) {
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
            // The bounds are strict, so a touch exactly on an edge counts as outside. Example: a
            // field at (0,100) sized 300x50 gives right 300 and bottom 150. A touch at (150,120)
            // passes all four tests and returns false. A touch at (150,200) fails y < 150 and
            // returns true.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    private boolean hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
