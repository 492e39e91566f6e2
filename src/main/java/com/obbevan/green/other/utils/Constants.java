/*
 * Static shared values: the AdvEntity is created once when the class loads, and final fixes only
 * its reference.
 */
package com.obbevan.green.other.utils;

import com.obbevan.green.adv.publish.entity.AdvEntity;

public class Constants {

  public static final AdvEntity add = new AdvEntity();

  public final static String APP_ID = "YOUR_WECHAT_APP_ID";

  public final static String RECORD_DATE = "2020-01-08 00:00:00";

  public final static double DIVIDED_PERCENT = 0.26;
}
