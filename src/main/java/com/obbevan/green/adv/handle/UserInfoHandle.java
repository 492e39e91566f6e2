/*
 * Uploads the user profile to the server under request 10013, optionally with a real name or
 * current address, and passes the raw reply to the caller. Callers set values with the chained
 * setters and then call handleData. handleData builds the JSON from the stored registration info
 * plus these fields and posts it with BZHttpHandle.
 */
package com.obbevan.green.adv.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.UserInfoParams;

public class UserInfoHandle {
    //  rtype=1 时附带姓名；
    //  rtype=4 时附带当前居住地

    private int rtype;
    private int sex;
    private int marry;
    private int education;
    private int age;
    private String user_name;//真实姓名
    private String user_curaddress;//当前居住地

    /**
     * 设置用户画像数据( 性别 ，年龄，已婚，学历)
     */
    public UserInfoHandle setUserMsg(int sex, int marry, int education, int age){
        this.sex=sex;
        this.marry=marry;
        this.education=education;
        this.age=age;
        return this;
    }

    public UserInfoHandle setRtype(int rtype){
        this.rtype=rtype;
        return this;
    }
    public UserInfoHandle setUserName(String user_name){
        this.user_name=user_name;
        return this;
    }
    public UserInfoHandle setUserAddr(String user_curaddress){
        this.user_curaddress=user_curaddress;
        return this;
    }
    /**
     * Fields that were never set go out as 0, and strings go out as null.
     */
    private String getParams(){
        RegistInfo registInfo=DbManage.db.getLocalUserRegInfo(null);

        UserInfoParams uip=new UserInfoParams();
        uip.setAt(10013);
        uip.setUser_id(registInfo.getUserid());
        uip.setUser_ad(registInfo.getGps());
        uip.setUser_dbnum(registInfo.getDbnum());


        // The four profile values are sent for every rtype, so if setUserMsg was not called they
        // are sent as zeros.
        uip.setSex(sex);
        uip.setAge(age);
        uip.setMarry(marry);
        uip.setEducation(education);
        uip.setRtype(rtype);
        // The address is sent only when rtype is 4 and the name only when rtype is 1, even if the
        // other was set.
        if(4==rtype)
        uip.setUser_curaddress(user_curaddress);
        if(1==rtype)
        uip.setUser_name(user_name);

        return JSON.toJSONString(uip);
    }
    /**
     * 上传画象至服务器
     */
    public void handleData(final UserInfoHandleData userInfoHandleData){
        String head_params=getParams();

        new BZHttpHandle().sendData(head_params, 10013, null, -1,new ResponseRusult() {
            @Override
            public void results(JSONObject resultJs) {
                // The reply is forwarded whatever its code, so checking for success is up to the
                // caller.
                userInfoHandleData.result(resultJs);
            }

            @Override
            public void uploadResults(int showProgress) {

            }
        });
    }
     public static interface UserInfoHandleData{
        public void result(JSONObject resultJs);
    }
}
