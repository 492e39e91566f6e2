/*
 * Shows a bottom dialog in which the user writes a comment of up to 100 characters, picks a rating
 * from a list, and can tick a checkbox. show() inflates a fresh view each time through
 * defaultView(), which wires the text counter, the rating picker and the submit button. The rating
 * picker hides the dialog, then shows it again after a choice, so the same dialog instance keeps
 * its state. Submitting with text calls the listener with true, the checkbox state, the rating and
 * the text.
 */
package com.obbevan.green.adv.model;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.other.utils.EditInputFilter;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;

import java.util.Arrays;
import java.util.List;

public class BZSubmitDialog {

    public interface OnBZDialogClickListener{
        void defineClick(boolean wrtView,boolean accect,int cstar,String ctext);
    }

    private Dialog dialog;
    private Context context;
    private OnBZDialogClickListener bzDialogClickListener;
    /**
     * These fields keep their values across repeated show() calls, because only the view is
     * rebuilt. accect is taken again from the new checkbox each time the view is built.
     */
    private boolean accect=false;
    private String noticeMsg="";
    private int selectedStar=0;
    /**
     * Read in defaultView, so setHideCheckBox must be called before show() to affect the next
     * view.
     */
    private boolean hideCheck=false;

    public BZSubmitDialog(Context context,OnBZDialogClickListener bzDialogClickListener) {
        this.context=context;
        this.bzDialogClickListener=bzDialogClickListener;
        dialog=new Dialog(context, R.style.CustomDialog);
    }

    /**
     * Returns this so the setters can be chained before show().
     */
    public BZSubmitDialog setHideCheckBox(boolean hideCheck) {
        this.hideCheck = hideCheck;
        return this;
    }

    /**
     * Full-width, content-height window anchored to the bottom with a transparent background so
     * only the layout is drawn.
     */
    private void init() {
        Window window=dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.width= LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void show(){
        // Each show builds a new view, which resets the text and checkbox. accect follows the new
        // checkbox; selectedStar keeps its earlier value.
        dialog.setContentView(defaultView());
        init();
        dialog.show();
    }

    /**
     * The message appears in the msg view until the first edit, when the character counter
     * replaces it.
     */
    public BZSubmitDialog setMessage(String noticeMsg){
        this.noticeMsg=noticeMsg;
        return this;
    }

    LinearLayout defaultView(){
        LinearLayout rootView=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_submit_dialog,null);
        // 提交
        Button defineBtn=rootView.findViewById(R.id.defineBtn);
        final EditText messageEd=rootView.findViewById(R.id.messageEd);
        final CheckBox checkBox=rootView.findViewById(R.id.checkBox);
        accect=checkBox.isChecked();
        if(hideCheck){
            checkBox.setVisibility(View.GONE);
        }else {
            checkBox.setVisibility(View.VISIBLE);
        }
        final TextView messageTxt=rootView.findViewById(R.id.messageTxt);
        final TextView commentTxt=rootView.findViewById(R.id.commentLay);
        messageEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        //设置为多行
        messageEd.setSingleLine(false);
        // 提示
        final TextView msg=rootView.findViewById(R.id.msg);
        msg.setText(noticeMsg);
        // The field takes no focus when the view is built; the touch listener below makes it
        // focusable on the first touch.
        messageEd.setFocusable(false);
        messageEd.setFocusableInTouchMode(false);
        // Emoji are filtered and input stops at 100 characters, matching the "/100" counter.
        messageEd.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(),new InputFilter.LengthFilter(100)});
        //选中取消
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                accect=isChecked;

            }
        });
        // 点击提交
        defineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and closes the dialog without calling the listener.
                if(messageEd.getText().length()==0){
                    ToastUtil.showToast(context,"请填写点评内容！");
                    dialog.dismiss();
                    return;
                }

                // The first argument is always true here; selectedStar is 0 if the picker was
                // never used.
                bzDialogClickListener.defineClick(true,accect,selectedStar,messageEd.getText().toString());
                dialog.dismiss();
            }
        });
        messageEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                // Returning false lets the EditText handle the same touch, so it gains focus on
                // that first tap.
                return false;
            }
        });
        messageEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing five characters shows "5/100"; the hint in messageTxt is hidden while any
                // text is present.
                msg.setText(editable.length()+"/100");
                if(editable.length()>0){
                    messageTxt.setVisibility(View.GONE);

                }else {
                    messageTxt.setVisibility(View.VISIBLE);
                }
            }
        });
        commentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide() rather than dismiss() keeps the dialog and its view so the picker
                // callback can show it again.
                dialog.hide();
                pickDialog(commentTxt);
            }
        });
        return rootView;
    }

    void pickDialog(TextView pickTxt){
        String[] commentArray=context.getResources().getStringArray(R.array.commentArray);
        List<String> list= Arrays.asList(commentArray);
        BPickerView pickerView=new BPickerView();
        pickerView.pickerViewOptions(context, list, pickTxt, new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int index) {
                // Ratings are one-based: the first entry in commentArray gives 1.
                selectedStar=index+1;
                dialog.show();
            }

            @Override
            public void selectResult(int options1, int options2) {

            }
        },list.indexOf(pickTxt.getText().toString()));
    }
}
