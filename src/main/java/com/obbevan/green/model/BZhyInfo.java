package com.obbevan.green.model;

import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.po.UserInfo;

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

    /** kind: 0 coupons, 1 fans, 2 system messages, 3 boutique ads, 5 leave messages. */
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
