/*
 * AsyncTask wrapper that runs one BZHandle request in the background and passes the JSONObject to
 * ResponseRusult.results on the UI thread. sendData and sendDataNoPro set stype and the callback
 * before execute. doInBackground uses stype to know how to read its arguments.
 */
package com.obbevan.green.other.net;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;

public class BZHttpHandle extends AsyncTask<Object, Integer,JSONObject> {
    private ResponseRusult responseRusult;
    /**
     * 0 selects encrypted sendPost with four arguments, and 1 selects sendPostNoPro with two.
     */
    private int stype = 0;
    public BZHttpHandle(){

    }
    public void sendData(String data, int iMethod, String remoteAddress,int sesstionId,ResponseRusult responseR){
        stype = 0;
        this.responseRusult = responseR;
       // iMethod and sesstionId are boxed to Integer in the varargs and unboxed in doInBackground.
       // An instance can only be executed once.
       this.execute(data,iMethod,remoteAddress,sesstionId);
    }
    public void sendDataNoPro(String data,String remoteAddress,ResponseRusult responseR){
        stype = 1;
        this.responseRusult = responseR;
        this.execute(data,remoteAddress);
    }
    protected JSONObject doInBackground(Object... strings) {
        if(stype == 0) {
            String data = (String) strings[0];
            int iMethod = (Integer) strings[1];
            String remoteAddress = (String) strings[2];
            int sesstionId = (Integer) strings[3];
            BZHandle bzHandle = new BZHandle();
            return bzHandle.sendPost(data, iMethod, remoteAddress, sesstionId);
        }else{
            String data = (String) strings[0];
            String remoteAddress = (String) strings[1];
            BZHandle bzHandle = new BZHandle();
            return bzHandle.sendPostNoPro(data, remoteAddress);
        }
    }
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        responseRusult.results(jsonObject);
    }
}
