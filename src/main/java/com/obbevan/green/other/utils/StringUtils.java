package com.obbevan.green.other.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StringUtils {

    /**
     * Server times look like "yyyy-MM-dd HH:mm:ss"; only the digits are kept, so
     * "2020-01-08 12:30:45" gives "20200108123045" and its first six characters "202001" name the
     * month folder.
     */
    public static String getDateStr(String ct) {
        return ct.replaceAll("[^0-9]", "");
    }

    /** The seconds field of the server time, used to pick a resource server. */
    public static int getDateSecond(String ct) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(ct));
            return calendar.get(Calendar.SECOND);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 0 and below give "0", below 10000 the number, then "3万" for exact multiples and "2+万". */
    private static String getNums(int n) {
        if (n <= 0) {
            return "0";
        }
        if (n < 10000) {
            return String.valueOf(n);
        }
        return n % 10000 == 0 ? (n / 10000) + "万" : (n / 10000) + "+万";
    }

    public static String getGoodNums(int n) {
        return "赞(" + getNums(n) + ")";
    }

    public static String getCommentNums(int n) {
        return "评论(" + getNums(n) + ")";
    }

    public static String getCollectNums(int n) {
        return "收藏(" + getNums(n) + ")";
    }

    public static String getShareNums(int n) {
        return "分享(" + getNums(n) + ")";
    }

    public static String getAdvOkNums(int n) {
        return getNums(n);
    }

    public static String getAdvCollectionNums(int n) {
        return getNums(n);
    }

    /** The inverse of SettingMoneysActivity.getProb: the sent decimal back to its Chinese text. */
    public static String getProb(String sm_pbb) {
        switch (sm_pbb) {
            case "0.01":
                return "百分之一";
            case "0.002":
                return "五百分之一";
            case "0.001":
                return "千分之一";
            case "0.0002":
                return "五千分之一";
            case "0.0001":
                return "万分之一";
            case "0.00002":
                return "五万分之一";
            case "0.00001":
                return "十万分之一";
            default:
                return sm_pbb;
        }
    }

    public static String getMsg(String kind) {
        return "暂无" + kind + "信息";
    }

    public static String getAdvMsg(String kind) {
        return "暂无" + kind + "红包";
    }

    public static String getAdvGoodsMsg() {
        return "暂无精品红包";
    }
}
