/*
 * Sends request text to the server in one of two ways: encrypted through GreenSdk by sendPost, or
 * as a plain form field by sendPostNoPro. Every outcome becomes a ResultData turned into a
 * JSONObject. sendPost encrypts the data and posts it to the URL RequestUrls builds from the
 * method, address and session. It then decrypts the reply, checks its r field and uses the at
 * field to store login or other data through DbManage. Both calls block and are run from
 * BZHttpHandle's background task.
 */
package com.obbevan.green.other.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.norvafen.sdk.DecryptResult;
import com.norvafen.sdk.EncryptResult;
import com.norvafen.sdk.GreenSdk;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class BZHandle {
    public JSONObject sendPost(String data,int iMethod,String remoteAddress,int sessionId){
        // 404 is the fallback code. An exception or a null decoded reply leaves it in place.
        ResultData resultData = new ResultData();
        resultData.setCode(404);
        try {
            final EncryptResult result = (EncryptResult)GreenSdk.encrypt(data.getBytes("UTF-8"), iMethod);
            // A non-zero SDK error code becomes the result code, and no request is sent.
            if(result.getiErrorCode() != 0){
                resultData.setCode(result.getiErrorCode());
                return JSONObject.parseObject(JSON.toJSONString(resultData));
            }
            final byte[] contentBytes = result.getEncryptDest();
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/octet-stream");
                }
                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.write(contentBytes);
                }
            };
            Request request = new Request.Builder().addHeader("datasize", "" + contentBytes.length)
                    .url(RequestUrls.getServerUrl(iMethod,remoteAddress,sessionId)).post(body).build();
            Response response = BZApplication.getApplication().getOkHttpClient().newCall(request).execute();
            byte[] responeBytes = response.body().bytes();
            if (responeBytes != null) {
                DecryptResult result1 = (DecryptResult)GreenSdk.decrypt(responeBytes);
                if(result1.getiErrorCode() != 0){
                    resultData.setCode(result1.getiErrorCode());
                    return JSONObject.parseObject(JSON.toJSONString(resultData));
                }
                String responseContent = new String(result1.getDecryptDest(),"UTF-8");
                if(responseContent == null){
                    return JSONObject.parseObject(JSON.toJSONString(resultData));
                }
                JSONObject jo = JSON.parseObject(responseContent);
                if(jo == null){
                    return JSONObject.parseObject(JSON.toJSONString(resultData));
                }
                // getInteger returns null for a missing key. Unboxing it throws, and the catch
                // returns the code last set, which is still 404 here.
                int r = jo.getInteger("r");//判断外层返回结果是否错误
                if(r != 0){
                    resultData.setCode(r);
                    resultData.setResultObj(jo);
                    return JSONObject.parseObject(JSON.toJSONString(resultData));
                }
                //解析具体功能
                int at = jo.getInteger("at");
                // at selects the handling. 10004 stores data and returns saveDb's code. 30002
                // stores login info and returns its code with the reply. 66666 saves the expiry
                // and returns 66666 itself. Any other value returns code 0 with the reply.
                if (10004 == at){//保存数据库
                    resultData.setCode(DbManage.db.saveDb(jo));
                }else if(30002 == at){//用户登录返回信息
                    resultData.setCode(DbManage.db.saveLogininfo(jo));
                    resultData.setResultObj(jo);
                }else if(66666 == at){//保存过期时间
                    resultData.setCode(at);
                    DbManage.db.saveDbOutTime(jo);
                }else{//普通功能
                    resultData.setCode(r);
                    resultData.setResultObj(jo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Serialising ResultData and parsing it back gives callers a plain JSONObject whose keys
        // follow ResultData's getters.
        return JSONObject.parseObject(JSON.toJSONString(resultData));
    }
    public JSONObject sendPostNoPro(String data,String remoteAddress){
        ResultData resultData = new ResultData();
        // The code starts at 0, and only an exception changes it to 404. HTTP error statuses still
        // return 0 with the body text.
        resultData.setCode(0);
        try{
            FormBody body = new FormBody.Builder().add("selfdata",data).build();
            Request request = new Request.Builder().url(remoteAddress).post(body).build();
            Response response = BZApplication.getApplication().getOkHttpClient().newCall(request).execute();
            byte[] responseBytes = response.body().bytes();
            // The reply is decoded with the platform default charset and stored as a string, not
            // parsed as JSON.
            String res = new String(responseBytes);
            resultData.setResultObj(res);
            return JSONObject.parseObject(JSON.toJSONString(resultData));
        }catch (Exception e){
            e.printStackTrace();
            resultData.setCode(404);
        }
        return JSONObject.parseObject(JSON.toJSONString(resultData));
    }
}
