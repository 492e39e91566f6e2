/*
 * Blocking upload helpers on the app's shared OkHttp client. sendPost posts a string as a raw
 * octet-stream body, while sendFilePost and sendImagePost post a file as a one-part multipart
 * form. Each call uses execute, so it has to run off the main thread, as the AsyncTask wrappers in
 * this package do. Each turns the server's reply text into an int code and falls back to 404 or -1
 * on any exception.
 */
package com.obbevan.green.other.net;

import com.obbevan.green.main.BZApplication;

import java.io.File;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class BZFileHandle {
    /**
     * The request body reads this field when OkHttp writes it during execute. It must still hold
     * this call's text until sendPost returns.
     */
    private String strSendContent;
    public int sendPost(StringBuffer stringBuffer,String className,String remoteAddress){
       try{
           strSendContent = stringBuffer.toString();
           final MediaType mediaType = MediaType.parse("application/octet-stream");
           RequestBody body = new RequestBody() {
               @Override
               public MediaType contentType() {
                   return mediaType;
               }
               @Override
               public void writeTo(BufferedSink sink) throws IOException {
                   sink.write(strSendContent.getBytes("UTF-8"));
               }
           };
           // datasize is the UTF-8 byte count, not the character count: "中a" is 2 characters but 4
           // bytes. The filename header carries className.
           Request request = new Request.Builder().addHeader("datasize", "" + strSendContent.getBytes("UTF-8").length)
                   .addHeader("filename",className)
                   .url(remoteAddress).post(body).build();
           Response response = BZApplication.getApplication().getOkHttpClient().newCall(request).execute();
           byte[] responeBytes = response.body().bytes();
           if(responeBytes != null){
               String strRet = new String(responeBytes);
               if(strRet == null){
                  return 404;//链接异常
               }
               // The reply must be a bare integer. Anything else throws NumberFormatException, and
               // the method returns 404.
               int iRet = Integer.parseInt(strRet);
               return iRet;
           }
       }catch (Exception e){
        e.printStackTrace();
       }
       return 404;
    }

    /**
     * 上传文件
     */
    public int sendFilePost(String fileName,String relativePath,String brief,String remoteAddress,boolean isF){
        try{
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            MultipartBody body;
            if(isF) {
                body = builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"MFFile\";filename=\"MFFile\"" ),
                        RequestBody.create(MediaType.parse("video/*"), new File(fileName))).build();
            }else{
                body = builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"MFFile\";filename=\"MFFile\"" ),
                        RequestBody.create(MediaType.parse("image/*"), new File(fileName))).build();
            }
            // relativePath goes in the filename header and brief in its own header. Width and
            // height are fixed at 200.
            Request request = new Request.Builder().url(remoteAddress).addHeader("brief",brief)
                    .addHeader("filename",relativePath).addHeader("width","200").addHeader("height","200").post(body).build();
            Response response = BZApplication.getApplication().getOkHttpClient().newCall(request).execute();
            int iRet = Integer.parseInt(response.body().string());
            return iRet;
        }catch (Exception e){
            e.printStackTrace();
            // -1 covers network errors, a missing file and a non-numeric reply alike.
            return -1;
        }
    }
    public int sendImagePost(String fileName,String relativePath,String remoteAddress){
        try{
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            MultipartBody body = builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"MFFile\";filename=\"MFFile\"" ),
                        RequestBody.create(MediaType.parse("image/*"), new File(fileName))).build();
            Request request = new Request.Builder().url(remoteAddress).addHeader("filename",relativePath).post(body).build();
            Response response = BZApplication.getApplication().getOkHttpClient().newCall(request).execute();
            int iRet = Integer.parseInt(response.body().string());
            return iRet;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }
}
