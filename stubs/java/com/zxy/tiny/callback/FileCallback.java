// Stand-in for com.zxy.tiny (Tiny image compressor): result of a file compression.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile);
}
