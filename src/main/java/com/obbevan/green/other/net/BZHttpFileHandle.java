/*
 * Runs BZFileHandle.sendPost in an AsyncTask and hands the integer code to
 * ResponseRusult.uploadResults on the UI thread. The callback field is set before execute. Like
 * any AsyncTask, an instance can be executed only once.
 */
package com.obbevan.green.other.net;

import android.os.AsyncTask;

import java.util.List;

public class BZHttpFileHandle extends AsyncTask<Object,Integer,Integer> {
    private ResponseRusult responseRusult;
    public void sendFileData(List<String> fileNames,String className,String remoteAddress,String sessionId,String uid,ResponseRusult responseR){
        this.responseRusult = responseR;
        execute(fileNames,className,remoteAddress);
    }
    public void uploadHtml(StringBuffer stringBuffer, String className, String remoteAddress, ResponseRusult responseR) {
        this.responseRusult = responseR;
        execute(stringBuffer,className,remoteAddress);
    }
    /**
     * Arguments arrive in the order given to execute: content, class name, address.
     */
    protected Integer doInBackground(Object... strings) {
        StringBuffer stringBuffer = (StringBuffer)strings[0];
        String className = (String)strings[1];
        String remoteAddress = (String)strings[2];
        BZFileHandle bzFileHandle = new BZFileHandle();
        return bzFileHandle.sendPost(stringBuffer,className,remoteAddress);
    }
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        responseRusult.uploadResults(integer);
    }
}
