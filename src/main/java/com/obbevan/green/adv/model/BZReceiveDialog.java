/*
 * Shows a dialog anchored to the bottom of the screen that asks the user to enter counts of
 * images, videos and text items. It checks each entered count against the expected value set on
 * the builder, then reports the result, the checkbox state and an optional message to a listener.
 * Callers chain the setters and then call show(), which inflates a fresh view through
 * defaultView(), sizes the window in init() and displays the dialog. The expected counts are read
 * when the view is built and again when confirm is pressed, so they must be set before show().
 * Every press of confirm dismisses the dialog, whether the check passes or fails.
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

public class BZReceiveDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Expected counts. Zero means that category is not asked for: its field is not made visible
     * and its check is skipped.
     */
    private int selectedFontCounts,selectedVideoCounts,selectedImgCounts;
    private OnBZDialogClickListener bzDialogClickListener;
    /**
     * The three count strings are filled from the fields only when confirm is pressed. noticeMsg
     * is copied into the msg view when the view is built.
     */
    private String noticeMsg="",imgCounts,fontCounts,videoCounts;
    private int btype=1;
    /**
     * Mirrors the checkbox so the click handler can read it. defaultView() resets it to the new
     * checkbox's state each time show() builds the view.
     */
    private boolean accect=false;

    /**
     * The Dialog is created once with the custom style. Later show() calls reuse it and only
     * replace its content.
     */
    public BZReceiveDialog(Context context, OnBZDialogClickListener bzDialogClickListener) {
        this.context = context;
        this.bzDialogClickListener = bzDialogClickListener;
        dialog = new Dialog(context, R.style.CustomDialog);
    }

    /**
     * Makes the window background transparent, pins the window to the bottom and stretches it to
     * full width, with height following the content. show() calls this after setContentView.
     */
    private void init() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public BZReceiveDialog setSelectedFontCounts(int selectedFontCounts) {
        this.selectedFontCounts = selectedFontCounts;
        return this;
    }
    public BZReceiveDialog setSelectedImgCounts(int selectedImgCounts) {
        this.selectedImgCounts = selectedImgCounts;
        return this;
    }
    public BZReceiveDialog setSelectedVideoCounts(int selectedVideoCounts) {
        this.selectedVideoCounts = selectedVideoCounts;
        return this;
    }
    /**
     * Each call rebuilds the view, so values typed during an earlier showing are not kept.
     */
    public void show() {
        dialog.setContentView(defaultView());
        init();
        dialog.show();
    }

    public BZReceiveDialog setMessage(String noticeMsg) {
        this.noticeMsg = noticeMsg;
        return this;
    }
    public BZReceiveDialog type(int btype) {
        this.btype = btype;
        return this;
    }
    LinearLayout defaultView() {
        final LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_receive_bottom_dialog, null);
        final Button defineBtn = view.findViewById(R.id.defineBtn);
        final EditText imgCountsEd=view.findViewById(R.id.imgCountsEd);
        final EditText videoCountEd=view.findViewById(R.id.videoCountEd);
        final EditText fontCountsEd=view.findViewById(R.id.fontCountsEd);
        final EditText messageEd=view.findViewById(R.id.messageEd);
        final CheckBox checkBox=view.findViewById(R.id.checkBox);
        accect=checkBox.isChecked();
        final TextView messageTxt=view.findViewById(R.id.messageTxt);
        messageEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageEd.setSingleLine(false);
        final TextView msg=view.findViewById(R.id.msg);
        // A count field is made visible only for a category whose expected count is nonzero.
        if (selectedFontCounts!=0){
            fontCountsEd.setVisibility(View.VISIBLE);
        }
        if (selectedImgCounts!=0){
            imgCountsEd.setVisibility(View.VISIBLE);

        }
        if (selectedVideoCounts!=0){
            videoCountEd.setVisibility(View.VISIBLE);
        }
        msg.setText(noticeMsg);
        // The fields start unable to take focus, so none of them grabs it when the dialog opens.
        // The touch listeners below turn focus back on for whichever field the user touches.
        imgCountsEd.setFocusable(false);
        videoCountEd.setFocusable(false);
        fontCountsEd.setFocusable(false);
        messageEd.setFocusable(false);

        imgCountsEd.setFocusableInTouchMode(false);
        videoCountEd.setFocusableInTouchMode(false);
        fontCountsEd.setFocusableInTouchMode(false);
        messageEd.setFocusableInTouchMode(false);

        // A limit of nine digits keeps any entry, up to 999,999,999, within int range for the
        // Integer.parseInt calls on confirm.
        imgCountsEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        videoCountEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        fontCountsEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});

        // The message is capped at 50 characters after emoji are filtered out, which matches the
        // n/50 counter updated by its watcher.
        messageEd.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(),new InputFilter.LengthFilter(50)});




        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                accect=isChecked;
            }
        });

        defineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCounts=imgCountsEd.getText().toString();
                videoCounts=videoCountEd.getText().toString();
                fontCounts=fontCountsEd.getText().toString();
                // Checks run in the order image, video, text. The first category whose field is
                // empty or differs from its expected count reports false, dismisses the dialog and
                // stops. For example, with selectedImgCounts 3, an entry of "3" passes, while ""
                // or "4" fails without the other fields being looked at.
                if (!(selectedImgCounts==0)){
                    if (!(imgCountsEd.getText().toString().length()==0)&& selectedImgCounts==Integer.parseInt(imgCounts)){

                    }else {
                        ToastUtil.showToast(context,"答案错误", 1);
                        bzDialogClickListener.defineClick(false,accect,messageEd.getText().toString());
                        dialog.dismiss();
                        return;
                    }
                }
                if (!(selectedVideoCounts==0)){
                    if (!(videoCountEd.getText().toString().length()==0)&&selectedVideoCounts==Integer.parseInt(videoCounts)){

                    }else {
                        ToastUtil.showToast(context,"答案错误", 1);
                        bzDialogClickListener.defineClick(false,accect,messageEd.getText().toString());
                        dialog.dismiss();
                        return;
                    }
                }
                if (!(selectedFontCounts==0)){
                    if (!(fontCountsEd.getText().toString().length()==0)&&selectedFontCounts==Integer.parseInt(fontCounts)){

                    }else {
                        ToastUtil.showToast(context,"答案错误", 1);
                        bzDialogClickListener.defineClick(false,accect,messageEd.getText().toString());
                        dialog.dismiss();
                        return;
                    }
                }
                // Reached only when every category with a nonzero expected count matched, which
                // includes the case where all three expected counts are zero.
                bzDialogClickListener.defineClick(true,accect,messageEd.getText().toString());
                dialog.dismiss();
            }
        });



        // Returning false leaves the touch to the EditText's normal handling, so the same tap that
        // makes the field focusable can also focus it and place the cursor.
        messageEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        imgCountsEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        videoCountEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        fontCountsEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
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
            public void afterTextChanged(Editable s) {

                // The counter replaces whatever notice text msg showed from setMessage. For
                // example, typing "hi" shows "2/50".
                msg.setText(s.length()+"/50");
                // A leading '0' is not kept. Typing "0" into an empty field removes that leading
                // character, leaving "" with the cursor at the end.
                if (s.toString().startsWith("0")) {
                    s.delete(0, 1);
                    messageEd.setSelection(s.length());
                }


                // messageTxt is visible only while the message is empty.
                if (s.length()>0){
                    messageTxt.setVisibility(View.GONE);
                }else {
                    messageTxt.setVisibility(View.VISIBLE);

                }
            }
        });
        imgCountsEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Deleting inside afterTextChanged triggers this watcher again, so each leading
                // zero is stripped in turn. Pasting "007" becomes "07" and then "7". A lone "0"
                // becomes empty, and an empty field then fails the count check on confirm.
                if (s.toString().startsWith("0")){
                    s.delete(0,1);
                    imgCountsEd.setSelection(s.length());
                }
            }
        });
        videoCountEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Same leading-zero stripping as the image field, so the video count is never
                // parsed from text that starts with 0.
                if (s.toString().startsWith("0")){
                    s.delete(0,1);
                    videoCountEd.setSelection(s.length());
                }
            }
        });
        fontCountsEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same leading-zero stripping for the text count field.
                if (s.toString().startsWith("0")){
                    s.delete(0,1);
                    fontCountsEd.setSelection(s.length());
                }
            }
        });

        return view;
    }

    /**
     * 监听 button点击事件
     */
    public interface OnBZDialogClickListener {
        /**
         * isTrue is true only when all required counts matched, isChecked is the checkbox state at
         * press time, and message is the raw message text, which may be empty.
         */
        void defineClick(boolean isTrue,boolean isChecked,String message);
    }

}
