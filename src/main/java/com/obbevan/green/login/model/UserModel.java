/*
 * Turns a login response into either navigation or a toast. Code 0 opens the main screen and
 * closes the calling activity. Every other code picks one failure message, and a null response
 * gets the generic failure toast.
 */
package com.obbevan.green.login.model;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.utils.ToastUtil;

public class UserModel {

    public void dealLoginInData(Activity activity , JSONObject result) {
        if ( null == result ) {
            ToastUtil.showToastShort(activity , "登录失败");
            return;
        }
        int code = result.getInteger("code");
        if ( 0 == code ) {
            Intent intent = new Intent(activity , MainActivity.class);
            activity.startActivity(intent);
            activity.finish ();
            return;
        }

        String msg = "登录失败";

        // The do-while(false) works as a breakable block: the first check that matches sets msg
        // and breaks, and a code that no check matches keeps the default message set above.
        do {
            if ( 404 == code ) {
                msg  = "登录失败";
                break;
            }

            if ( code <= -1000 ) {
                msg  = "登录失败";
                break;
            }

            JSONObject resultObj = result.getJSONObject("resultObj");
            if ( resultObj == null ) {
                msg  = "登录失败";
                break;
            }
            // ht is read before the code-specific checks, so it applies to every code that reaches
            // this point; a value of -1 makes codes -1 and -2 fall back to the generic message
            // instead of quoting a count.
            int times = resultObj.getInteger("ht");
            if ( -1 == code ) {
                if ( -1 == times ) {
                    msg  = "登录失败";
                    break;
                }
                // Example: code -1 with ht 2 gives a toast that states 2 remaining chances.
                msg  = "验证码输错，还有" + times + "次机会，否则锁号3小时，旧设备或此号未登录过忽略。";
                break;
            }

            if ( -2 == code ) {
                if ( -1 == times ) {
                    msg  = "登录失败";
                    break;
                }
                msg  = "登录失败，还有" + times + "次机会，否则锁号3小时，旧设备或此号未登录过忽略。";
                break;
            }

            if ( -3 == code ) {
                msg  = "您已被拉黑";
                break;
            }

            if ( -4 == code ) {
                msg  = "帐号被锁，三小时后尝试登录，旧设备或此号未登录过忽略，可继续登录。";
                break;
            }

        } while (false);

        ToastUtil.showToastShort(activity , msg);
        return;
    }
}
