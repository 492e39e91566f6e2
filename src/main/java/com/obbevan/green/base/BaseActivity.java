/*
 * Base activity that prepares shared screen machinery in onCreate and hands subclasses small
 * helpers for toasts, input length limits, the soft keyboard, focus and list layout managers.
 * onCreate builds the swipe-back helper first, then initializes Fresco, runs xUtils view injection
 * and creates the preferences helper and progress dialog. onPostCreate, getSwipeBackLayout and the
 * other swipe-back methods all delegate to that helper, so they rely on onCreate having assigned
 * it.
 */
package com.obbevan.green.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obbevan.green.other.lib.swipeback.lib.SwipeBackLayout;
import com.obbevan.green.other.lib.swipeback.lib.Utils;
import com.obbevan.green.other.lib.swipeback.lib.app.SwipeBackActivityBase;
import com.obbevan.green.other.lib.swipeback.lib.app.SwipeBackActivityHelper;
import com.obbevan.green.other.utils.SharedPreferencesUtil;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.CustomeProgressDialog;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity implements SwipeBackActivityBase{

    private SwipeBackActivityHelper mHelper;

    public SharedPreferencesUtil sharedPreferencesUtil;

    public CustomeProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fresco has to be initialized before any layout holding its views is inflated, so it runs
        // ahead of the view injection.
        Fresco.initialize(this);
        x.view().inject(this);
        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        progressDialog = new CustomeProgressDialog(this,"");
        // Touches outside the dialog do not dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 弹出Toast
     * @param type 0 短  1长
     * @param message 消息内容
     */
    public void showMessage(int type,String message){
        // Only 0 gives a short toast; 1 and every other value give the long one.
        if(type == 0){
            ToastUtil.showToastShort(this,message);
        }else{
            ToastUtil.showToast(this,message);
        }
    }

    /**
     * EditText输入长度限制
     * @param maxLength 长度
     */
    public  InputFilter[] limitWrite(int maxLength){
        // Meant for EditText.setFilters; the single LengthFilter drops typed or pasted characters
        // beyond maxLength.
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength) };
    }

    /**
     *关闭软件盘
     */
    public void closeInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        if(imm!=null&&getCurrentFocus()!=null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开软件盘
     */
    public void openInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * EditText聚焦事件
     * @param editText
     */
    public void getFoucsOn(EditText editText){
        // Both focusable flags are set so that requestFocus also succeeds while the device is in
        // touch mode.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private LinearLayoutManager layoutManager;
    public LinearLayoutManager getLayoutManager(int type){
        // Each call creates a new manager, so every list gets its own with its own orientation.
        layoutManager = new LinearLayoutManager(this);
        // 0 gives vertical; 1 and any other value give horizontal.
        if(type == 0){
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }else{
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        return layoutManager;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Lets the helper finish its setup once the activity's views exist.
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views the activity's own window lacks are looked up through the swipe-back helper. The
        // null check covers calls made before onCreate assigns mHelper, or after its construction
        // threw.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so that the screen underneath shows while this one
        // slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

}
