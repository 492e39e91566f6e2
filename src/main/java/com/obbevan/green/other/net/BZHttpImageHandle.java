/*
 * Uploads one image through BZFileHandle.sendImagePost in the background, then reports the code to
 * ResponseRusult.uploadResults on the UI thread.
 */
package com.obbevan.green.other.net;

import android.os.AsyncTask;

public class BZHttpImageHandle extends AsyncTask<Object,Integer,Integer> {
    private ResponseRusult responseRusult;
    public void sendImageData(String imagePath,String className,ResponseRusult responseR){
        this.responseRusult = responseR;
        this.execute(imagePath,className);
    }
    protected Integer doInBackground(Object... objects) {
        String imagePath = (String)objects[0];
        String className = (String)objects[1];
        // The address always comes from RequestUrls and is not passed in. className is sent as the
        // filename header.
        String remoteAddress = RequestUrls.getUploadHeadImageUrl();
        BZFileHandle bzFileHandle = new BZFileHandle();
        int iRet = bzFileHandle.sendImagePost(imagePath,className,remoteAddress);
        if(iRet != 0){
            return iRet;
        }
        return iRet;
    }
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        responseRusult.uploadResults(integer);
    }
}
