/*
 * Wraps the SharedPreferences file "config" and one Editor, both created in the Context
 * constructor. Add methods put one value and commit, and get methods read with a default. The
 * no-argument constructor leaves both null, so on such an instance every add throws a bare
 * Exception and every get falls back to its default.
 */
package com.obbevan.green.other.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    public String PREFS_NAME = "videoParam";
    public SharedPreferencesUtil() {
    }

    public SharedPreferencesUtil(Context context) {
        // Uses the application context, so the instance does not keep the passed Context itself.
        sp = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    /**
     * 保存属性值
     *
     * @param name
     * @param value
     */
    public void addAttribute(String name, String value) throws Exception {
        try {
            editor.putString(name, value);
            // commit writes to storage synchronously before it returns.
            editor.commit();
        } catch (Exception e) {
            // The original exception is dropped, so callers see no message or cause.
            throw new Exception();
        }
    }

    public void addAttribute(String name, int value) throws Exception {
        try {
            editor.putInt(name, value);
            editor.commit();
        } catch (Exception e) {
            throw new Exception();
        }
    }


    /**
     * 保存属性值
     *
     * @param name
     * @param value
     */
    public void addAttribute(String name, boolean value) throws Exception {
        try {
            editor.putBoolean(name, value);
            editor.commit();
        } catch (Exception e) {
            throw new Exception();
        }
    }

    /**
     * 获取属性值
     *
     * @param name 属性名
     * @return 根据属性名返回其对应的属性值，为空则返回空字符串
     */
    public String getAttribute(String name) {
        try {

            // A key stored with another type makes getString throw ClassCastException, which also
            // yields "".
            return sp.getString(name, "");
        } catch (Exception e) {
            return "";
        }
    }

    public int getAttributeInt(String name) {
        try {

            return sp.getInt(name, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 清除所有属性
     */
    public void clearAttribute() {
        try {
            // Removes every key in the "config" file, including keys written outside this class.
            editor.clear();
            editor.commit();
        } catch (Exception e) {

        }
    }

    public String getAttribute(String name, String value) {
        try {

            return sp.getString(name, value);
        } catch (Exception e) {
            return value;
        }
    }

    public boolean getAttributeBoolean(String name) {
        try {
            return sp.getBoolean(name, false);
        } catch (Exception e) {
            return false;
        }
    }
}
