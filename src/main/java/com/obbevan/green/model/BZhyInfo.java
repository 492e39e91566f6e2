package com.obbevan.green.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.po.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide state shared by the screens: the cached user profile, the notification switches,
 * the red-dot flags (1 = show) and the list counters.
 */
public class BZhyInfo {

    public static BZhyInfo hyInfo = new BZhyInfo();

    public UserInfo userInfo = new UserInfo();

    // 新消息通知开关, saved by NewInformActivity as "free,moneys,adv,sms"
    public int bIfWelareFree;
    public int bIfWelareMoneys;
    public int bIfAdvMsg;
    public int bIfSms;

    // 红点
    public int bIfHaveSystemMsg;
    public int bIfHaveLeaveMsg;
    public int bIfHaveCouponMsg;
    public int bIfHaveFansMsg;
    public int bIfGoodAdvsMsg;

    // 数量
    public int iSystemMsgNums;
    public int iLeaveMsgNums;
    public int iPushAdvNums;
    public int iCollectionAdvsNums;
    public int iFansNums;
    public int iFollowNums;
    public int iMyGoodAdvsNums;
    public int iShieldNums;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserName() {
        return userInfo.getUser_name();
    }

    /** Sex, birth year, marriage and education all set (0 = not set). */
    public boolean judgeUserInfoIfEdit() {
        return userInfo.getSex() != 0 && userInfo.getAge() != 0
                && userInfo.getMarry() != 0 && userInfo.getEducation() != 0;
    }

    /** An unseen driven push ad received within the last 50 minutes is stored. */
    public boolean judgeDrivePushAdv() {
        return DbManage.db.isExistSeeAdv();
    }

    public boolean bIfPushAdvsMsg() {
        return judgeDrivePushAdv();
    }

    /** Any dot of the message screen: system, leave message, coupon or push ad. */
    public boolean judgeMsgNotifications() {
        return bIfHaveSystemMsg == 1 || bIfHaveLeaveMsg == 1 || bIfHaveCouponMsg == 1 || bIfPushAdvsMsg();
    }

    /** Any dot of the side menu: profile not filled in, fans, boutique ads or messages. */
    public boolean judgeIfShowMsgRedPoint() {
        return !judgeUserInfoIfEdit() || bIfHaveFansMsg == 1 || bIfGoodAdvsMsg == 1 || judgeMsgNotifications();
    }

    /** The user's own request: at, user_id, user_dbnum. */
    private Map<String, Object> getParams(int at) {
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("at", at);
        map.put("user_id", registInfo.getUserid());
        map.put("user_dbnum", registInfo.getDbnum());
        return map;
    }

    /**
     * 10065: the kinds with new notifications (as delMsgNotifications numbers them) set the red-dot flags, and
     * fans_nums the fan count; then done runs.
     */
    public void getMsgNotifications(final Runnable done) {
        Map<String, Object> map = getParams(10065);
        map.put("ifget_nums", 1);
        new BZHttpHandle().sendData(JSON.toJSONString(map), 10065, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                if (result.getIntValue("code") != 0) {
                    return;
                }
                JSONObject obj = result.getJSONObject("resultObj");
                JSONArray kinds = obj.getJSONArray("msgtypes");
                bIfHaveCouponMsg = kinds.contains(0) ? 1 : 0;
                bIfHaveFansMsg = kinds.contains(1) ? 1 : 0;
                bIfHaveSystemMsg = kinds.contains(2) ? 1 : 0;
                bIfGoodAdvsMsg = kinds.contains(3) ? 1 : 0;
                bIfHaveLeaveMsg = kinds.contains(5) ? 1 : 0;
                iFansNums = obj.getIntValue("fans_nums");
                done.run();
            }

            @Override
            public void uploadResults(int code) {

            }
        });
    }

    /** kind: 0 coupons, 1 fans, 2 system messages, 3 boutique ads, 5 leave messages; the server drops it too (10067). */
    public void delMsgNotifications(int kind) {
        switch (kind) {
            case 0:
                bIfHaveCouponMsg = 0;
                break;
            case 1:
                bIfHaveFansMsg = 0;
                break;
            case 2:
                bIfHaveSystemMsg = 0;
                break;
            case 3:
                bIfGoodAdvsMsg = 0;
                break;
            case 5:
                bIfHaveLeaveMsg = 0;
                break;
            default:
                break;
        }
        Map<String, Object> map = getParams(10067);
        map.put("type", kind);
        new BZHttpHandle().sendData(JSON.toJSONString(map), 10067, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {

            }

            @Override
            public void uploadResults(int code) {

            }
        });
    }

    /** Marks the driven push ad as seen, which also clears its dot. */
    public void updatePushAdvNotifications(String advid) {
        DbManage.db.updatePushAdv(advid);
    }

    public String getSystemMsgNumsText() {
        return "系统消息(" + iSystemMsgNums + ")";
    }

    public String getLeaveMsgNumsText() {
        return "留言(" + iLeaveMsgNums + ")";
    }

    public String getPushAdvNumsText() {
        return String.valueOf(iPushAdvNums);
    }

    public String getCollectionAdvsNumsText() {
        return "我的收藏(" + iCollectionAdvsNums + ")";
    }

    public String getFansNumsText() {
        return "粉丝(" + iFansNums + ")";
    }

    public String getGoodAdvsNumsText() {
        return "精品(" + iMyGoodAdvsNums + ")";
    }

    public String getShieldNumsText() {
        return "屏蔽(" + iShieldNums + ")";
    }
}
