/*
 * Builds AlertDialogs for picking options. The one-list form closes as soon as a row is tapped.
 * The two-column form waits for the confirm button, then formats a range label from the two
 * NumberPicker positions. In both, the 0-based index comes from the same list that was displayed,
 * so it can be used directly to index the caller's lists.
 */
package com.obbevan.green.other.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Shows option pickers. The chosen text is written into the given TextView(s) before the callback
 * gets the 0-based index(es); nothing happens when the picker is cancelled.
 */
public class BPickerView {

    /**
     * The one-list dialog calls only selectResult(int) and the two-column dialog only
     * selectResult(int, int), so each caller implements the one that matches the overload it uses.
     */
    public interface PickerViewInfacer {
        void selectResult(int index);

        void selectResult(int option1, int option2);
    }

    /** A single-choice list; selectedIndex -1 (text not in the list) checks no row. */
    public void pickerViewOptions(Context context, final List<String> items, final TextView target,
                                  final PickerViewInfacer infacer, int selectedIndex) {
        // The array is built from items in list order, so which is also a valid index into items.
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toArray(new String[0]), selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        target.setText(items.get(which));
                        // Dismissing on the tap itself means the list dialog needs no confirm
                        // button.
                        dialog.dismiss();
                        infacer.selectResult(which);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Two columns for a range whose first entries mean "不限". target1 shows the range the way
     * ShowRangeActivity.setAge writes it ("不限", "a岁以上", "b岁以下", "a岁~b岁"); target2 keeps its
     * own text.
     */
    public void pickerViewOptions(Context context, final List<String> items1, final List<String> items2,
                                  final TextView target1, TextView target2, final PickerViewInfacer infacer,
                                  int index1, int index2) {
        // A negative index1 or index2 is raised to 0 in createPicker, which starts that column on
        // its first, unlimited entry.
        final NumberPicker picker1 = createPicker(context, items1, index1);
        final NumberPicker picker2 = createPicker(context, items2, index2);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 for both pickers splits the row's width evenly between the two
        // columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(picker1, params);
        layout.addView(picker2, params);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int option1 = picker1.getValue();
                        int option2 = picker2.getValue();
                        String text;
                        // With items1 ["不限","18","20"] and items2 ["不限","30"]: (0,0) gives "不限",
                        // (2,0) "20岁以上", (0,1) "30岁以下", and (1,1) "18岁~30岁".
                        if (option1 == 0 && option2 == 0) {
                            text = items1.get(0);
                        } else if (option2 == 0) {
                            text = items1.get(option1) + "岁以上";
                        } else if (option1 == 0) {
                            text = items2.get(option2) + "岁以下";
                        } else {
                            text = items1.get(option1) + "岁~" + items2.get(option2) + "岁";
                        }
                        target1.setText(text);
                        // Passes the raw picker positions, so the caller maps them back to its own
                        // lists. The label is already set by then.
                        infacer.selectResult(option1, option2);
                    }
                })
                .show();
    }

    /**
     * Positions run from 0 to items.size() - 1 and match list indexes, so items needs at least one
     * entry.
     */
    private NumberPicker createPicker(Context context, List<String> items, int index) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        // A negative index, as when the current text matched nothing, becomes 0.
        picker.setValue(Math.max(index, 0));
        // Without wrapping, scrolling stops at the first and last entries instead of looping
        // round.
        picker.setWrapSelectorWheel(false);
        // Blocking focus on the picker's inner text field stops it from being edited by hand or
        // opening the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }
}
