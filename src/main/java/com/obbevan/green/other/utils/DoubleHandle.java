/*
 * Formats non-negative doubles as two-decimal strings by adding 0.005 and truncating, and compares
 * doubles through those strings.
 */
package com.obbevan.green.other.utils;

import java.math.BigDecimal;

/**
 * double转string
 */
public class DoubleHandle {

  // 保留两位小数，负数返回null
  public static String doubleToString(double num) {
    // 加0.005后截取两位小数，实现四舍五入
    if (num < 0) {
      return null;
    }
    // BigDecimal.valueOf(double) uses the shortest decimal text of num. For example, 2.505 stays
    // 2.505, becomes 2.510 after adding 0.005, and is cut to "2.51".
    String value = BigDecimal.valueOf(num).add(new BigDecimal("0.005")).toString();
    // The dot is escaped because split takes a regex; part[0] holds the integer digits and part[1]
    // the fraction.
    String[] part = value.split("\\.");
    if (value.contains(".")) {
      int len = part[1].length();
      len = (len <= 2) ? len : 2;
      if (len > 1) {
        // 取小数点后两位
        value = part[0] + "." + part[1].substring(0, len);
      } else {
        value = value + "0";
      }
    } else {
      value = value + ".00";
    }
    return value;
  }

  public static double stringTodouble(String num) {
    return new BigDecimal(num).doubleValue();
  }

  /**
   * Both values must be non-negative. 1.004 and 1.0 both format as "1.00" and so compare equal,
   * while any negative input gives false.
   */
  public static boolean compare(double a, double b) {
    String a1 = doubleToString(a);
    if (a1 == null) {
      return false;
    }
    String b1 = doubleToString(b);
    if (b1 == null) {
      return false;
    }
    return a1.equals(b1);
  }
}
