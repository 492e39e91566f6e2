/*
 * Shows a bottom-anchored dialog for writing a message of up to 50 characters through
 * EditInputFilter.emojiFilter() and a length filter. Each show() inflates the layout anew, and a
 * watcher keeps a character counter and a placeholder in step with the text. Confirming reports
 * the result to the listener with a success flag.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.other.utils.EditInputFilter;
import com.obbevan.green.other.utils.ToastUtil;

/**
 * Description：留言弹窗
 */
public class BZLeaveMessageDialog {
    private Context context;
    private Dialog dialog;
    private OnBZDialogClickListener bzDialogClickListener;
    /**
     * Shown in msg only until the first text change, when the watcher replaces it with the
     * character counter.
     */
    private String noticeMsg = "";


    public BZLeaveMessageDialog(Context context, OnBZDialogClickListener bzDialogClickListener) {
        this.context = context;
        this.bzDialogClickListener = bzDialogClickListener;
        this.dialog = new Dialog(context, R.style.CustomDialog);
    }

    /**
     * Called after setContentView in show(): the window fills the screen width, wraps its content
     * height and sits at the bottom with a transparent background.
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


    /**
     * Inflating on every call discards any text from an earlier show().
     */
    public void show() {
            dialog.setContentView(defaultView());
        init();
        dialog.show();
    }

    public BZLeaveMessageDialog setMessage(String message) {
        this.noticeMsg = message;
        return this;
    }


    LinearLayout defaultView() {
        LinearLayout pickDialog = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_leave_message_dialog, null);
        Button bt = pickDialog.findViewById(R.id.defineBtn);
        final EditText messageEd = pickDialog.findViewById(R.id.messageEd);
        final TextView messageTxt = pickDialog.findViewById(R.id.messageTxt);
        messageEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageEd.setSingleLine(false);
        final TextView msg = pickDialog.findViewById(R.id.msg);
        msg.setText(noticeMsg);

        // The message field is unfocusable until touched, so it takes no focus when the dialog
        // opens.
        messageEd.setFocusable(false);
        messageEd.setFocusableInTouchMode(false);
        messageEd.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(),new InputFilter.LengthFilter(50)});

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace counts as empty: a toast, dismiss, then
                // defineClick(false, null). Otherwise the untrimmed text is sent with true.
                if (messageEd.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(context, "请填写留言内容！");
                    dialog.dismiss();
                    bzDialogClickListener.defineClick(false,null);
                    return;
                } else {
                    bzDialogClickListener.defineClick(true,messageEd.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        messageEd.setOnTouchListener(new View.OnTouchListener() {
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
                // msg becomes a counter such as "12/50", and messageTxt acts as a placeholder that
                // is visible only while the field is empty.
                msg.setText(s.length()+"/50");
                if(s.length()>0){
                    messageTxt.setVisibility(View.GONE);
                }else {
                    messageTxt.setVisibility(View.VISIBLE);
                }
            }
        });

        return pickDialog;
    }


    public interface OnBZDialogClickListener {
        void defineClick(boolean success,String message);
    }

}
