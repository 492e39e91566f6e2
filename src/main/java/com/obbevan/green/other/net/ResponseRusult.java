/*
 * Callbacks for the AsyncTask wrappers: results receives BZHttpHandle's JSON, and uploadResults
 * receives the upload codes.
 */
package com.obbevan.green.other.net;

import com.alibaba.fastjson.JSONObject;

public interface ResponseRusult {
    void results(JSONObject result);
    void uploadResults(int code);
}
