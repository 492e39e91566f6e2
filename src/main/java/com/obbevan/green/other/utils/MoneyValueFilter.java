/*
 * Input filter for amounts. DigitsKeyListener first keeps only unsigned digits and a dot. This
 * filter then puts a zero before a leading dot, blocks more input after a lone "0", and rejects
 * edits that would leave more than digits places after the dot.
 */
package com.obbevan.green.other.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 过滤输入金额的小数位数
 */
public class MoneyValueFilter extends DigitsKeyListener {

  private static final String TAG = "MoneyValueFilter";
  //小数位数
  private int digits = 2;

  public MoneyValueFilter() {
    super(false, true);
  }

  public MoneyValueFilter setDigits(int d) {
    digits = d;
    return this;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
      int dend) {
    CharSequence out = super.filter(source, start, end, dest, dstart, dend);

    // 父类过滤后有结果时使用过滤后的内容
    if (out != null) {
      source = out;
      start = 0;
      end = out.length();
    }

    int len = end - start;

    // 如果长度为0(删除)那么不需要过滤
    if (len == 0) {
      return source;
    }

    // 如果输入.那么在首字母补0.
    if (source.toString().equals(".") && dstart == 0) {
      return "0.";
    }

    //如果已经是0，则不允许输入更多
    if (!source.toString().equals(".") && dest.toString().equals("0")) {
      return "";
    }

    int dlen = dest.length();

    // 查询.的位置
    for (int i = 0; i < dstart; i++) {
      if (dest.charAt(i) == '.') {
        // Counts the places after the existing dot once the edit is applied. With dest "1.23" and
        // "4" typed at the end, 4-2-0+1 = 3 > 2, so the input is dropped.
        return (dlen - (i + 1) - (dend - dstart) + len > digits) ?
            "" :
            new SpannableStringBuilder(source, start, end);
      }
    }

    for (int i = start; i < end; ++i) {
      if (source.charAt(i) == '.') {
        // A new dot keeps the tail of dest after it. Typing "." at position 1 of "123" leaves 2
        // places, so it is allowed.
        if ((dlen - dend) + (end - (i + 1)) > digits) {
          return "";
        } else {
          break;  //已经满足digits的输入.
        }
      }
    }
    return new SpannableStringBuilder(source, start, end);
  }
}
