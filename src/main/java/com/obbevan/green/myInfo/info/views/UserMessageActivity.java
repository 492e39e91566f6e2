/*
 * Lets the user choose sex, age, marital status and education from four pickers and submit them.
 * initViews builds the option lists, and setSelectedData preloads any values already stored in
 * BZhyInfo.hyInfo. Each picker callback writes its field and calls checkUserMsg, which enables the
 * done button only when all four fields are non-zero. Tapping done sends the four values through
 * UserInfoHandle with rtype 2. Only a zero response code copies them back into the shared user
 * info and closes the screen with result 10.
 */
package com.obbevan.green.myInfo.info.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.handle.UserInfoHandle;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.data.DataUtil;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_message)
public class UserMessageActivity extends BaseActivity{
    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.msg)
    private TextView msg;
    @ViewInject(R.id.msg2)
    private TextView msg2;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.rightLay)
    private TextView rightLay;

    @ViewInject(R.id.sexTxt)
    private TextView sexTxt;
    @ViewInject(R.id.sexDefault)
    private TextView sexDefault;
    @ViewInject(R.id.ageTxt)
    private TextView ageTxt;
    @ViewInject(R.id.marrgeTxt)
    private TextView marrgeTxt;
    @ViewInject(R.id.marrgeDefault)
    private TextView marrgeDefault;
    @ViewInject(R.id.eduTxt)
    private TextView eduTxt;
    @ViewInject(R.id.eduDefault)
    private TextView eduDefault;
    @ViewInject(R.id.ageDefault)
    private TextView ageDefault;

    /**
     * Shared by all four picker handlers; each call passes its own list, target TextView and
     * callback.
     */
    private BPickerView bPickerView ;

    private String[] sexs;
    private String[] marrages;
    private String[] edus;

    /**
     * Zero means not chosen yet. sex, marry and edu hold the picked list position plus one, while
     * age holds the parsed agelist entry itself.
     */
    private int sex = 0 ;
    private int marry = 0 ;
    private int edu = 0 ;
    private int age = 0 ;

    /**
     * Option lists that the picker positions index into. The codes stored in the fields are read
     * back as list.get(code-1).
     */
    List<String> sexlist=null;
    List<String> marrgelist=null;
    List<String> edulist=null;
    List<String> agelist=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews(){
        rightLay.setVisibility(View.VISIBLE);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("编辑信息");
        rightLay.setText("完成");

        Typeface type = BZApplication.getApplication().getTypeFace();
        sexTxt.setTypeface(type);
        ageTxt.setTypeface(type);
        marrgeTxt.setTypeface(type);
        eduTxt.setTypeface(type);

        msg.setText("注意：\n \t1、平台允许您3次自由修改个人信息；\n \t2、超过需联系平台审核修改，提供相应证明；");
        msg2.setText("平台相信您是一个诚实的人，同时正确的个人信息，才能收到与您配对的广告或其他信息。");

        bPickerView = new BPickerView();

        // Entries come from DataUtil.getYearData over currentYear-100 to currentYear-11.
        // ageLayEvent parses the chosen entry straight into age.
        agelist = DataUtil.getYearData(DateUtil.getCurrentYear()-100,DateUtil.getCurrentYear()-11);

        marrages = getResources().getStringArray(R.array.marrageArray);
        // Copied into an ArrayList because the fixed-size list from Arrays.asList does not support
        // remove. With "不限" dropped, position+1 becomes the stored code.
        marrgelist  = new ArrayList(Arrays.asList(marrages));
        marrgelist.remove("不限");

        edus = getResources().getStringArray(R.array.eduArray);
        edulist = new ArrayList(Arrays.asList(edus));
        edulist.remove("不限");

        sexs = getResources().getStringArray(R.array.sexArray);
        sexlist = new ArrayList(Arrays.asList(sexs));
        sexlist.remove("不限");

        //数据初始化
        setSelectedData();
    }

    private void setSelectedData(){
        // If any stored value is 0, nothing is loaded and all four fields stay 0. checkUserMsg
        // then keeps the button disabled until every picker has been used.
        if (BZhyInfo.hyInfo.getUserInfo().getSex() == 0
                || BZhyInfo.hyInfo.getUserInfo().getAge() == 0
                || BZhyInfo.hyInfo.getUserInfo().getMarry() == 0
                || BZhyInfo.hyInfo.getUserInfo().getEducation() == 0) {

            defineBtnDisable();

        }else{

            sex = BZhyInfo.hyInfo.getUserInfo().getSex();
            // Stored codes start at 1. For example, a stored sex of 2 shows sexlist.get(1).
            sexDefault.setText(sexlist.get(sex-1));

            age = BZhyInfo.hyInfo.getUserInfo().getAge();
            // Shown as plain digits so ageLayEvent can find the same string in agelist with
            // indexOf.
            ageDefault.setText(age+"");

            marry = BZhyInfo.hyInfo.getUserInfo().getMarry();
            marrgeDefault.setText(marrgelist.get(marry-1));

            edu = BZhyInfo.hyInfo.getUserInfo().getEducation();
            eduDefault.setText(edulist.get(edu-1));

            defineBtnEnable();
        }

    }

    @Event(R.id.sexLay)
    private void sexLayEvent(View v) {
        // The last argument is the preselected position, found by matching the text already shown.
        // On a first pick that text has not been set by setSelectedData.
        bPickerView.pickerViewOptions(this, sexlist, sexDefault , new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int position) {
                // Picking position 1 stores sex = 2, matching how setSelectedData reads
                // sexlist.get(sex-1).
                sex = position+1;
                checkUserMsg();
            }

            @Override
            public void selectResult(int options1, int options2) {

            }
        } , sexlist.indexOf(sexDefault.getText().toString()));
    }

    @Event(R.id.ageLay)
    private void ageLayEvent(View v) {
        String selectData = ageDefault.getText().toString() ;
        // With no age shown yet, the picker opens at the entry equal to currentYear-25.
        if (selectData.length() == 0) selectData = (DateUtil.getCurrentYear()-25)+"";

        bPickerView.pickerViewOptions(this, agelist, ageDefault , new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int position) {
                // Stores the entry's numeric value, not its position, unlike the other three
                // pickers.
                age = Integer.parseInt(agelist.get(position)) ;
                checkUserMsg();
            }

            @Override
            public void selectResult(int options1, int options2) {

            }
        } , agelist.indexOf(selectData));
    }

    @Event(R.id.marrgeLay)
    private void marrgeLayEvent(View v) {
        bPickerView.pickerViewOptions(this, marrgelist, marrgeDefault, new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int position) {
               marry = position+1;
                checkUserMsg();
            }

            @Override
            public void selectResult(int options1, int options2) {

            }
        } , marrgelist.indexOf(marrgeDefault.getText().toString()));
    }

    @Event(R.id.eduLay)
    private void eduLayEvent(View v) {
        bPickerView.pickerViewOptions(this, edulist, eduDefault, new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int position) {
                edu = position+1;
                checkUserMsg();
            }

            @Override
            public void selectResult(int options1, int options2) {

            }
        } , edulist.indexOf(eduDefault.getText().toString()));
    }

    /**
     * 按钮不可点击
     */
    private void defineBtnDisable(){
        // A disabled view does not deliver clicks, so rightLayEvent cannot run while the button is
        // in this state. The colour change only mirrors that.
        rightLay.setEnabled(false);
        rightLay.setTextColor(Color.parseColor("#6a8c71"));
    }

    /**
     * 按钮可点击
     */
    private void defineBtnEnable(){
        rightLay.setEnabled(true);
        rightLay.setTextColor(Color.parseColor("#00e824"));
    }

    /**
     * Checks the fields in a fixed order and disables on the first zero found. It returns true and
     * enables only when all four are set.
     */
    boolean checkUserMsg(){
        if (sex == 0){
            defineBtnDisable();
            return false ;
        }
        if (age == 0){
            defineBtnDisable();
            return false ;
        }
        if (marry == 0){
            defineBtnDisable();
            return false ;
        }
        if (edu == 0){
            defineBtnDisable();
            return false ;
        }
        defineBtnEnable();
        return true ;
    }

    @Event(R.id.rightLay)
    private void rightLayEvent(View v) {
        // Shown before the request is sent; the callback dismisses it first, whatever code comes
        // back.
        progressDialog.show();

        new UserInfoHandle()
                .setRtype(2)
                .setUserMsg(sex , marry , edu , age)
                .handleData(new UserInfoHandle.UserInfoHandleData() {
                    @Override
                    public void result(JSONObject json) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        int respons_code = json.getIntValue("code") ;
                        if ( 0 == respons_code){ //成功
                            // The shared user info is updated only after the server accepts the
                            // change, so the next opening of this screen preloads the new values.
                            BZhyInfo.hyInfo.getUserInfo().setAge(age);
                            BZhyInfo.hyInfo.getUserInfo().setEducation(edu);
                            BZhyInfo.hyInfo.getUserInfo().setMarry(marry);
                            BZhyInfo.hyInfo.getUserInfo().setSex(sex);
                            Intent intent = new Intent(UserMessageActivity.this , UserInfoActivity.class);
                            setResult(10 , intent);
                            finish();
                        }else if(-10004 == respons_code){ //需要重新登录
                            // A -10004 response is handled by DbManage.db.exitApp() instead of a
                            // toast.
                            DbManage.db.exitApp();
                        }else if (-10005 == respons_code){ //已达到修改次数上限
                            ToastUtil.showToast(UserMessageActivity.this,"已达到修改次数上限");
                        }else //其他错误
                            ToastUtil.showToast(UserMessageActivity.this , "网络异常");
                    }
                });
    }



    @Event(R.id.backLay)
    private void backEvent(View v) {
        // Leaves without setResult, and the shared user info stays unchanged.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
