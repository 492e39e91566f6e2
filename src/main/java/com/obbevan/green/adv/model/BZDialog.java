/*
 * Builds a bottom-anchored bid dialog for an auction item, where the user enters a unit price and
 * a count and, for type 4, also picks a probability from a list. The setters store the message,
 * earlier price, count and probability, and a minimum price. show() then inflates one of two
 * layouts, prefills the fields from those values and sizes the window. Text watchers on both
 * fields undo any keystroke that breaks the price format or pushes count × price above 100
 * billion. On confirm, valid values are saved back into the fields and sent to
 * OnBZDialogClickListener, and the dialog is dismissed.
 */
package com.obbevan.green.adv.model;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.Toast;

import com.obbevan.green.R;
import com.obbevan.green.other.utils.DoubleHandle;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;

import java.util.Arrays;
import java.util.List;

//拍卖品拍卖时的竞价、出价弹窗
public class BZDialog {
    private Context context;
    private Dialog dialog;
    private View view;
    private OnBZDialogClickListener bzDialogClickListener;
    /**
     * Defaults to 1, so show() builds the price-and-count layout unless type(4) was called.
     */
    private int btype=1;
    /**
     * Shown in the msg TextView of either layout; the empty default means setText gets a string
     * even when setMessage is never called.
     */
    private String noticeMsg="";
    /**
     * bzprice, bznumber and bzprob are both inputs and outputs: they prefill the fields on show(),
     * and a successful confirm overwrites them, so reusing one BZDialog across show() calls brings
     * back the last accepted bid.
     */
    private String bzprice;
    private String bznumber;
    private String bzprob;
    /**
     * Lower bound for the unit price, checked only when the confirm button is pressed; it is also
     * inserted into the toast text.
     */
    private String minPrice;




    /**
     * The Dialog is created once here, while each show() replaces its content view, so all views
     * and listeners are rebuilt per show().
     */
    public BZDialog(Context context,OnBZDialogClickListener bzDialogClickListener) {
        this.context=context;
        this.bzDialogClickListener=bzDialogClickListener;
        this.dialog = new Dialog(context,R.style.CustomDialog);
    }

    /**
     * Called from show() after setContentView: the window fills the screen width, wraps its
     * content height, sits at the bottom, and has a transparent background so only the layout's
     * own background is drawn.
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
     * Type 4 gets the layout with the probability field; every other type gets the plain
     * price-and-count layout. The views are inflated anew on each call, so unconfirmed text from
     * an earlier show() is not kept.
     */
    public void show() {
        if(4!=btype){
            dialog.setContentView(defaultView());
        }else if(4==btype){
            dialog.setContentView(defaultView2());
        }else {
            if (view != null) {
                dialog.setContentView(view);
            }
        }
        init();
        dialog.show();
    }

    public BZDialog setMessage(String message) {
      this.noticeMsg=message;
        return this;
    }
    public BZDialog setBZPrice(String bzprice) {
        this.bzprice=bzprice;
        return this;
    }
    public BZDialog setBZNumber(String bznumber) {
        this.bznumber=bznumber;
        return this;
    }
    public BZDialog setBZProb(String bzprob) {
        this.bzprob=bzprob;
        return this;
    }
    public BZDialog setView(View view) {
        this.view = view;
        return this;
    }


    /**
     * type：
     *      4：带概率选择的弹窗
     *      其他：普通弹窗
     * @param type
     * @return
     */
    public BZDialog type(int type) {
        this.btype=type;
        return this;
    }

    public BZDialog setMinPrice(String minPrice){
        this.minPrice=minPrice;
        return this;
    }




    /**
     * Builds the price-and-count layout, prefills it, and wires the confirm button, the
     * focus-on-touch listeners and the two input watchers.
     */
    LinearLayout defaultView(){
        LinearLayout pickDialog = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_bottom_dialog, null);
        Button bt = pickDialog.findViewById(R.id.defineBtn);
        final EditText priceEd=pickDialog.findViewById(R.id.priceEd);
        final EditText numbersEd=pickDialog.findViewById(R.id.numbersEd);
        TextView view=pickDialog.findViewById(R.id.msg);
        view.setText(noticeMsg);

        // Both fields start unfocusable, so neither takes focus when the dialog opens; the touch
        // listeners below turn focusability back on at the first touch.
        priceEd.setFocusable(false);
        numbersEd.setFocusable(false);
        priceEd.setFocusableInTouchMode(false);
        numbersEd.setFocusableInTouchMode(false);
        //限制只能输入9个字符
        numbersEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});

        // Prefill happens only when both a price and a count were saved, either by the setters or
        // by an earlier confirm.
        if(bzprice!=null&&bznumber!=null){
            priceEd.setText(bzprice);
            numbersEd.setText(bznumber);
        }

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty count or price is treated as a cancelled bid rather than a retry: a
                // toast, three nulls to the listener, then dismiss.
                if(numbersEd.getText().toString().length()==0){
                    ToastUtil.showToast(context,"个数未设置",Toast.LENGTH_LONG);
                    bzDialogClickListener.defineClick(null,null,null);
                    dialog.dismiss();
                    return;
                }
               if(priceEd.getText().toString().length()==0){
                    ToastUtil.showToast(context,"单价未设置",Toast.LENGTH_LONG);
                    bzDialogClickListener.defineClick(null,null,null);
                    dialog.dismiss();
                    return;
                    }

                // A trailing dot left by the price watcher is trimmed before parsing, e.g. "12."
                // becomes "12"; setText runs the price watcher again on the shorter text.
                if(priceEd.getText().toString().endsWith(".")){
                    priceEd.setText(priceEd.getText().toString().substring(0,priceEd.getText().toString().length()-1));
                }

                // Below the minimum, only a toast is shown: the dialog stays open and the listener
                // is not called, so the user can correct the price.
                if(DoubleHandle.stringTodouble(priceEd.getText().toString())<DoubleHandle.stringTodouble(minPrice)){
                    ToastUtil.showToast(context,"单价不能少于￥"+minPrice+"元",Toast.LENGTH_LONG);
                    return;
                }
                // Storing the accepted text here is what makes the next show() prefill it; bzprob
                // is passed through unchanged, holding whatever setBZProb last set.
                bzprice=priceEd.getText().toString();
                bznumber=numbersEd.getText().toString();
                bzDialogClickListener.defineClick(bzprice,bznumber,bzprob);
                dialog.dismiss();

            }
        });

        // Returning false lets the EditText still handle the touch itself, so the same tap that
        // makes the field focusable also places the cursor.
        priceEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        numbersEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                return false;
            }
        });

        //输入竞价【个数】要做限制：
        //1、首位不能为0
        //2、总价不能大于1000亿
        numbersEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field needs no checks; this return also stops the recursion when a
                // delete below empties the field.
                if(numbersEd.getText().length()==0){
                    return;
                }
                // A leading zero is removed by deleting the character before the cursor, or the
                // first character when the cursor is at 0: typing "0" into the empty field gives
                // selection 1, delete(0,1) and an empty field. The cursor is then moved to the
                // end.
                if (s.toString().startsWith("0")) {
                    s.delete(Math.max(0,numbersEd.getSelectionEnd()-1),Math.max(1,numbersEd.getSelectionEnd()));
                    numbersEd.setSelection(s.length());
                }

                // If count × price now exceeds the cap, the character just typed is removed: with
                // price 1000, count 100000000 gives exactly 1e11 and passes, but one more digit
                // gives 1e12 and that digit is deleted.
                if(!inputLimitTotalMoneys(priceEd,numbersEd)){
                    s.delete(numbersEd.getSelectionEnd()-1,numbersEd.getSelectionEnd());
                }
            }
        });
          priceEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each rule below ends with return after editing, because editing the Editable
                // runs this watcher again on the new text, and that call checks it.
                if (priceEd.getText().length() == 0) {
                    return;
                }
                if (priceEd.getText().toString().startsWith(".")) {
                    // A lone "." becomes "0.", and so does a dot left in front when the first
                    // character is deleted (".5" becomes "0.5"); the insert re-runs this watcher.
                    if (1 == priceEd.getText().length() || priceEd.getSelectionEnd() < 1) {
                        s.insert(0, "0");
                    } else {
                        // A dot typed in front of existing digits, e.g. "5" becoming ".5" with the
                        // cursor at 1, is removed again.
                        s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                    }
                    return;
                } else if(priceEd.getText().length()>=2&&'0' == priceEd.getText().toString().charAt(0)&&
                        '.' != priceEd.getText().toString().charAt(1)){
                    // A leading 0 may only be followed by a dot: typing 5 after 0 gives "05" with
                    // the cursor at 2, so the 5 is deleted; with the cursor at 0 the range clamps
                    // to 0..1 and the 0 itself goes.
                    s.delete(Math.max(0, priceEd.getSelectionEnd() - 1), Math.max(1, priceEd.getSelectionEnd()));
                    return;
                }else {
                    // Scans left to right, counting dots and recording the index of the first one,
                    // and stops as soon as a second dot is found.
                    int dotCountNum = 0;
                    int dotLocation = -1;
                    for (int i = 0; i < priceEd.getText().length(); i++) {
                        if ('.' == priceEd.getText().toString().charAt(i)) {
                            dotCountNum = dotCountNum + 1;
                        }
                        if (1 == dotCountNum && -1 == dotLocation) {
                            dotLocation = i;
                        }
                        if (2 == dotCountNum) {
                            break;
                        }
                    }
                   // A second dot can only be the character just typed, so it is deleted.
                   if (2 == dotCountNum) {
                        s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                        return;
                    } else {
                        if (1 == dotCountNum) {
                            // At most two decimals: for "1.234" the dot is at 1 and the length 5
                            // exceeds 1+3, so the last typed digit is deleted.
                            if (priceEd.getText().toString().length() > dotLocation+3) {
                                s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                                return;
                            }
                            // The integer part in front of the dot may hold at most 9 digits.
                            if (priceEd.getText().toString().substring(0, dotLocation).length() > 9) {
                                s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                                return;
                            }
                        }else{
                            // Without a dot, the whole text is the integer part, so a tenth digit
                            // is deleted.
                            if (priceEd.getText().length()>9){
                                s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                                return;
                            }
                        }
                    }
                }
                // Only a price that passed the format rules is checked against the count × price
                // cap.
                if (!inputLimitTotalMoneys(priceEd, numbersEd)) {
                    s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                }
            }
        });

        return pickDialog;
    }





    /**
     * Same as defaultView but with a probability field chosen from a picker, and with a
     * 9-character filter on the price as well. With that filter a price containing a dot and two
     * decimals can keep at most 6 integer digits, e.g. "123456.78".
     */
    LinearLayout defaultView2(){
        LinearLayout pickDialog = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_bottom_dialog2, null);
        Button bt = pickDialog.findViewById(R.id.defineBtn);
        final EditText priceEd=pickDialog.findViewById(R.id.priceEd);
        final EditText numbersEd=pickDialog.findViewById(R.id.numbersEd);
        // A TextView rather than an EditText: its text is set from saved values or from the picker
        // opened by the touch listener below.
        final TextView probEd=pickDialog.findViewById(R.id.probEd);
        TextView view=pickDialog.findViewById(R.id.msg);
        view.setText(noticeMsg);

        priceEd.setFocusable(false);
        numbersEd.setFocusable(false);
        priceEd.setFocusableInTouchMode(false);
        numbersEd.setFocusableInTouchMode(false);
        //限制只能输入9个字符
        numbersEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        priceEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});

        // Prefill here needs all three saved values, including the probability.
        if(bzprice!=null&&bznumber!=null&&bzprob!=null){
            priceEd.setText(bzprice);
            numbersEd.setText(bznumber);
            probEd.setText(bzprob);
        }

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(numbersEd.getText().toString().length()==0){
                    ToastUtil.showToast(context,"个数未设置",Toast.LENGTH_LONG);
                    bzDialogClickListener.defineClick(null,null,null);
                    dialog.dismiss();
                    return;
                }
                if(priceEd.getText().toString().length()==0){
                    ToastUtil.showToast(context,"单价未设置",Toast.LENGTH_LONG);
                    bzDialogClickListener.defineClick(null,null,null);
                    dialog.dismiss();
                    return;
                }

                if(probEd.getText().toString().length()==0){
                    ToastUtil.showToast(context,"概率未设置",Toast.LENGTH_LONG);
                    bzDialogClickListener.defineClick(null,null,null);
                    dialog.dismiss();
                    return;
                }
                // Count times the probability multiplier may not exceed 10,000,000,000,000; with
                // count at most 9 digits and the largest multiplier 100000 the product stays
                // within long range. For example, count 200000000 with the 100000 multiplier gives
                // 2e13 and is refused while the dialog stays open.
                if(getScoopMineMaxTotalNums(probEd.getText().toString(),Long.parseLong(numbersEd.getText().toString()))>10000000000000l){
                    ToastUtil.showToast(context,"个数x概率=挖雷最大投放个数,不能大于十万亿",Toast.LENGTH_LONG);
                    return;
                }

                if(priceEd.getText().toString().endsWith(".")){
                    priceEd.setText(priceEd.getText().toString().substring(0,priceEd.getText().toString().length()-1));
                }

                if(DoubleHandle.stringTodouble(priceEd.getText().toString())<DoubleHandle.stringTodouble(minPrice)){
                    ToastUtil.showToast(context,"单价不能少于￥"+minPrice+"元",Toast.LENGTH_LONG);
                    return;
                }

                bzprice=priceEd.getText().toString();
                bznumber=numbersEd.getText().toString();
                // The chosen probability is saved with the price and count so the next show() can
                // prefill all three.
                bzprob=probEd.getText().toString();
                bzDialogClickListener.defineClick(bzprice,bznumber,bzprob);
                dialog.dismiss();

            }
        });
        //输入竞价【个数】要做限制：
        //1、首位不能为0
        //2、总价不能大于1000亿
        numbersEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(numbersEd.getText().length()==0){
                    return;
                }
                if (s.toString().startsWith("0")) {
                    s.delete(Math.max(0,numbersEd.getSelectionEnd()-1),Math.max(1,numbersEd.getSelectionEnd()));
                    numbersEd.setSelection(s.length());
                }

                if(!inputLimitTotalMoneys(priceEd,numbersEd)){
                    s.delete(numbersEd.getSelectionEnd()-1,numbersEd.getSelectionEnd());
                }

            }
        });

        //单价输入规定：
        //1.只输入.时，前面自动加0
        //2.首位是0时，第二位只能是.
        //3.小数位只能保留2位
        //4.整数部分不能超过9位
        //5.价格和竞价个数相乘的结果不能超过一千亿
        priceEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (priceEd.getText().length() == 0) {
                    return;
                }
                if (priceEd.getText().toString().startsWith(".")) {
                    if (1 == priceEd.getText().length() || priceEd.getSelectionEnd() < 1) {
                        s.insert(0, "0");
                    } else {
                        s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                    }
                    return;
                } else if(priceEd.getText().length()>=2&&'0' == priceEd.getText().toString().charAt(0)&&
                        '.' != priceEd.getText().toString().charAt(1)){
                    s.delete(Math.max(0, priceEd.getSelectionEnd() - 1), Math.max(1, priceEd.getSelectionEnd()));
                    return;
                }else {
                    int dotCountNum = 0;
                    int dotLocation = -1;
                    for (int i = 0; i < priceEd.getText().length(); i++) {
                        if ('.' == priceEd.getText().toString().charAt(i)) {
                            dotCountNum = dotCountNum + 1;
                        }
                        if (1 == dotCountNum && -1 == dotLocation) {
                            dotLocation = i;
                        }
                        if (2 == dotCountNum) {
                            break;
                        }
                    }
                    if (2 == dotCountNum) {
                        s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                        return;
                    } else {
                        if (1 == dotCountNum) {
                            if (priceEd.getText().toString().length() >dotLocation+3) {
                                s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                                return;
                            }
                            if (priceEd.getText().toString().substring(0, dotLocation).length() > 9) {
                                s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                                return;
                            }
                        }else{
                            if (priceEd.getText().length()>9){
                                s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                                return;
                            }
                        }
                    }
                }

                if (!inputLimitTotalMoneys(priceEd, numbersEd)) {
                    s.delete(priceEd.getSelectionEnd() - 1, priceEd.getSelectionEnd());
                }

            }
        });



        priceEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        numbersEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                return false;
            }
        });

        // Touching the probability field opens the picker and only hides this dialog, so its views
        // and typed text survive until the picker's callback shows it again.
        probEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pickDialog(probEd);
                dialog.hide();
                return false;
            }
        });



        return pickDialog;
    }



    /**
     * Description:限制输入总金额
     */
    boolean inputLimitTotalMoneys(EditText priceEd, EditText numbersEd){
        if(priceEd.getText().length()==0||numbersEd.getText().length()==0){
            return true;
        }
        double totalMoneys=Long.parseLong(numbersEd.getText().toString())*DoubleHandle.stringTodouble(priceEd.getText().toString());
        if(totalMoneys>1000*100000000L){
            ToastUtil.showToast(context,"金额不能大于1000亿",5);
            return false;
        }

        return true;
    }

    /**
     * 获取挖雷最大总个数
     * @param prob
     * @param number
     * @return
     */
    long getScoopMineMaxTotalNums(String prob,long number){
        if(prob.equals("百分之一")){
            return number*100l;
        }else if(prob.equals("五百分之一")){
            return number*500l;
        }else if(prob.equals("千分之一")){
            return number*1000l;
        }else if(prob.equals("五千分之一")){
            return number*5000l;
        }else if(prob.equals("万分之一")){
            return number*10000l;
        }else if(prob.equals("五万分之一")){
            return number*50000l;
        }else if(prob.equals("十万分之一")){
            return number*100000l;
        }
        return number;
    }


    //弹出概率选择器，选择后重新显示本弹窗
    void pickDialog(final TextView probEd){


        String[] CHINESE_NUM=context.getResources().getStringArray(R.array.probArray);
        List<String> PICKER_VIEW=Arrays.asList(CHINESE_NUM);
        BPickerView pickerView=new BPickerView();
        pickerView.pickerViewOptions(context, PICKER_VIEW, probEd, new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int options1, int option2) {

            }

            @Override
            public void selectResult(int options1) {
                   dialog.show();
            }

        },PICKER_VIEW.indexOf(probEd.getText().toString()));

    }


    /**
     * Receives the accepted price, count and probability as entered text, or three nulls when a
     * required field was left empty.
     */
    public interface OnBZDialogClickListener{
         void defineClick(String bzprice,String bznumbers,String bzprob);
    }

}
