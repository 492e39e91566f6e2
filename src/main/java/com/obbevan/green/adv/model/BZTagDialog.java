/*
 * Shows a bottom-anchored dialog where the user types a short tag and confirms it. The tag is
 * capped at five characters and passed through the emoji filter. The constructor only creates the
 * Dialog. Each show() inflates a new content view, sizes the window, then displays it. On the
 * confirm button the field's current text goes to the listener given at construction, and the
 * dialog closes. The field cannot take focus until it is first touched, and a text watcher keeps
 * an "n/5" counter and a placeholder label in step with the field's length.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.other.utils.EditInputFilter;

/**
 * 创建自定义标签的弹框
 */
public class BZTagDialog {
    private Dialog dialog;
    private Context context;
    private BZTagDialog.OnBZDialogClickListener bzDialogClickListener;

    public BZTagDialog(Context context, BZTagDialog.OnBZDialogClickListener bzDialogClickListener) {
        this.context = context;
        this.bzDialogClickListener = bzDialogClickListener;
        // Only the styled Dialog is created here; its content is set later in show(), so nothing
        // is inflated until the dialog is first shown.
        dialog = new Dialog(context, R.style.CustomDialog);
    }

    /**
     * Makes the window full width, as tall as its content, pinned to the bottom, with a
     * transparent background so the inflated layout's own background is what shows.
     */
    private void init() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

    }


    public void show() {
        // A new view is inflated on every call, so text typed during an earlier show is not kept;
        // setContentView runs before init() so the window attributes apply to the window that
        // holds this content.
        dialog.setContentView(defaultView());
        init();
        dialog.show();

    }

    LinearLayout defaultView() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom_tag_dialog, null);
        Button button = view.findViewById(R.id.defineBtn);
        final EditText titleEd = view.findViewById(R.id.titleEd);
        final TextView titleTxt = view.findViewById(R.id.titleTxt);
        final TextView titleLimit = view.findViewById(R.id.titleLimit);
        // The field starts non-focusable so it does not take focus when the dialog opens; the
        // touch listener below turns focus back on.
        titleEd.setFocusable(false);
        titleEd.setFocusableInTouchMode(false);
        titleEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        titleEd.setSingleLine(false);
        // The length filter caps input at 5 characters, which is the limit the counter text shows.
        titleEd.setFilters(new InputFilter[]{EditInputFilter.emojiFilter(), new InputFilter.LengthFilter(5)});
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text even when it is empty (as ""); the listener is used without a
                // null check, so a null listener fails here on click.
                bzDialogClickListener.defineClick(titleEd.getText().toString());
                dialog.dismiss();
            }
        });
        titleEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters after filtering, for example three typed characters show
                // "3/5".
                titleLimit.setText(editable.length() + "/5");
                // The placeholder label is visible only while the field is empty.
                titleTxt.setVisibility(editable.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        titleEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focus is enabled on the first touch. Returning false lets the same event
                // continue to the field's own touch handling.
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });
        return view;
    }


    /**
     * Callback for the confirm button; it receives the field text at the moment of the click.
     */
    public interface OnBZDialogClickListener {
        /**
         * 确定
         *
         * @param text
         */
        void defineClick(String text);

    }


}
