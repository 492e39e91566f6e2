/*
 * Shows a dialog anchored to the bottom of the screen with two text fields, a title and a link,
 * optionally prefilled from the setters, and hands both texts to a listener when confirm is
 * pressed. The setters must be called before show(), which builds a new view with defaultView(),
 * sizes the window in init() and displays the dialog. As the user edits, each field's watcher
 * keeps a character counter and a hint label in step with the text.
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

public class BZSetLinkDialog {
    private Context context;
    private Dialog dialog;
    private OnBZDialogClickListener bzDialogClickListener;
    /**
     * Prefill values are read once, when the view is built. A null or empty value leaves its field
     * empty and its hint shown.
     */
    private String title,link;


    /**
     * The Dialog is created once. Each show() call replaces its content with a newly built view.
     */
    public BZSetLinkDialog(Context context, OnBZDialogClickListener bzDialogClickListener) {
        this.context = context;
        this.bzDialogClickListener = bzDialogClickListener;
        dialog = new Dialog(context, R.style.CustomDialog);
    }

    private void init() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void show() {
        dialog.setContentView(defaultView());
        init();
        dialog.show();
    }

    public BZSetLinkDialog setBZTitle(String title) {
        this.title = title;
        return this;
    }
    public BZSetLinkDialog setBZLink(String link) {
        this.link = link;
        return this;
    }
    LinearLayout defaultView() {
        final LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom_link_dialog, null);
        final Button defineBtn = view.findViewById(R.id.defineBtn);
        final EditText titleEd=view.findViewById(R.id.titleEd);
        final EditText linkEd=view.findViewById(R.id.linkEd);
        final TextView titleTxt=view.findViewById(R.id.titleTxt);
        final TextView titleLimit=view.findViewById(R.id.titleLimit);
        final TextView linkTxt=view.findViewById(R.id.linkTxt);
        final TextView linkLimit=view.findViewById(R.id.linkLimit);
        // Both fields begin unable to take focus. Their touch listeners at the end turn focus on
        // at the first touch, so neither field holds focus until the user taps it.
        titleEd.setFocusable(false);
        linkEd.setFocusable(false);

        titleEd.setFocusableInTouchMode(false);
        linkEd.setFocusableInTouchMode(false);

        titleEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        titleEd.setSingleLine(false);
        linkEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        linkEd.setSingleLine(false);

        // Both fields drop emoji and are capped at 50 characters, the limit shown by the n/50
        // counters.
        titleEd.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(),new InputFilter.LengthFilter(50)});
        linkEd.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(),new InputFilter.LengthFilter(50)});

        // A nonempty prefill hides the hint label and fills the field.
        if (title!=null&&title.length()!=0){
            titleTxt.setVisibility(View.GONE);
            titleEd.setText(title);
        }
        if (link!=null&&link.length()!=0){
            linkTxt.setVisibility(View.GONE);
            linkEd.setText(link);
        }






        // Passes both texts as they stand, empty strings included, with no validation, then
        // dismisses the dialog.
        defineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bzDialogClickListener.defineClick(titleEd.getText().toString(),linkEd.getText().toString());
                dialog.dismiss();
            }
        });




        titleEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter tracks length after filtering; for example, 12 characters shows
                // "12/50". The hint label is shown only while the field is empty.
                titleLimit.setText(s.length()+"/50");
                if (s.length()==0){
                    titleTxt.setVisibility(View.VISIBLE);
                }else {
                    titleTxt.setVisibility(View.GONE);
                }
            }
        });
        linkEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                linkLimit.setText(s.length()+"/50");
                if (s.length()==0){
                    linkTxt.setVisibility(View.VISIBLE);
                }else {
                    linkTxt.setVisibility(View.GONE);
                }
            }
        });

        // Returning false lets the EditText handle the same touch normally, so the tap that turns
        // focus on can also place the cursor.
        titleEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        linkEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        return view;
    }

    /**
     * 监听 button点击事件
     */
    public interface OnBZDialogClickListener {
        /**
         * Receives the title and link text exactly as they are in the fields when confirm is
         * pressed.
         */
        void defineClick(String title,String link);
    }


}
