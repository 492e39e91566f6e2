/*
 * Performs an HTTP GET on a new thread and returns the body text through GetRequestResult. The
 * first request builds the OkHttp client lazily with 15-second timeouts, an SSL factory around
 * TrustAllManager and the platform's default hostname verifier. Later requests on the same
 * instance reuse that client. Both callbacks run on the worker thread, so UI code has to switch
 * threads itself.
 */
package com.obbevan.green.other.net;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BZHttpGet {
    /**
     * Stays null until the first request runs init, and is kept per instance.
     */
    private OkHttpClient okHttpClient;
    /**
     * Returns null if the TLS context can't be created or set up, after printing the error.
     */
    protected SSLSocketFactory createTrustAllSSLFactory(TrustAllManager tam){
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{tam}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }
    protected HostnameVerifier createTrustAllHostnameVerifier(){
        // Returns the platform default verifier, so host names are still checked.
        HostnameVerifier hnv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hnv;
    }
    private void init(){
        TrustAllManager allManager = new TrustAllManager();
        okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .sslSocketFactory(createTrustAllSSLFactory(allManager), allManager)
                .hostnameVerifier(createTrustAllHostnameVerifier())
                .build();
    }
    public void request(final String url, final GetRequestResult requestResult){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(okHttpClient == null){
                    init();
                }
                Request request = new Request.Builder().url(url).build();
                Call call = okHttpClient.newCall(request);
                try{
                    // Any completed response goes to success with its body, including error
                    // statuses. Only an IOException goes to error.
                    Response response = call.execute();
                    requestResult.success(response.body().string());
                }catch (IOException e){
                    e.printStackTrace();
                    requestResult.error();
                }
            }
        }).start();
    }
    /**
     * Uses the default algorithm with a null KeyStore, which loads the system trust store, and
     * returns the first X509 manager found. If there is none, or setup fails, it ends in
     * IllegalStateException.
     */
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("No default X509TrustManager");
    }
    // checks certificates against the platform's default trust store
    public class TrustAllManager implements X509TrustManager {
        /**
         * This is filled in when each TrustAllManager is created. An IllegalStateException from
         * findDefaultTrustManager propagates out of the constructor.
         */
        private final X509TrustManager defaultManager = findDefaultTrustManager();
        @Override
        public void checkClientTrusted(X509Certificate[] chain,String authType) throws CertificateException {
            defaultManager.checkClientTrusted(chain, authType);
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
            defaultManager.checkServerTrusted(chain, authType);
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultManager.getAcceptedIssuers();
        }
    }
    public interface GetRequestResult{
        void success(String str);
        void error();
    }
}
