/*
 * Builds option lists as strings: consecutive integers over a half-open range, sometimes led by
 * the label 不限, plus a fixed set of unsaved Adtags entities.
 */
package com.obbevan.green.other.data;

import com.obbevan.green.other.db.entity.Adtags;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {

    /**
     * Returns the strings "1" up to max-1, with 不限 first when isunlimited is true. For example,
     * max 4 gives 1, 2, 3, and a max of 1 or less adds no numbers.
     */
    public static List<String> getData(int max, boolean isunlimited) {
        List<String> arr = new ArrayList<>();
        if (isunlimited) {
            arr.add("不限");
        }
        for (int i = 1; i < max; i++) {
            arr.add(String.valueOf(i));
        }
        return arr;
    }
    /**
     * The list always starts with 不限, then runs from min to max-1. The arguments come in
     * max-then-min order, the reverse of getYearData.
     */
    public static List<String> getData(int max, int min) {
        List<String> arr = new ArrayList<>();
        arr.add("不限");
        for (int i = min; i < max; i++) {
            arr.add(String.valueOf(i));
        }
        return arr;
    }

    /**
     * The range is half-open: min 2000 and max 2003 give 2000, 2001 and 2002, and the list is
     * empty when min >= max.
     */
    public static List<String> getYearData(int min, int max) {
        List<String> arr = new ArrayList<>();
        for (int i = min; i < max; i++) {
            arr.add(String.valueOf(i));
        }
        return arr;
    }

    /**
     * Each of the 11 names becomes a new Adtags with isSelf and isDel set to 0; no id is set here.
     */
    public static ArrayList<Adtags> getTags() {
        String docs[] = {"便民服务", "餐饮美食", "运动健身", "老人", "儿童", "养生", "娱乐", "生活", "服务", "周边", "其它"};
        ArrayList<Adtags> arr = new ArrayList<>();
        for (String s : docs) {
            Adtags adtags = new Adtags();
            adtags.setIsSelf(0);
            adtags.setIsDel(0);
            adtags.setTagName(s);
            arr.add(adtags);
        }
        return arr;
    }
}
