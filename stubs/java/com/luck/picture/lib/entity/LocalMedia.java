// Stand-in for com.luck.picture.lib (LuckSiege PictureSelector 2.x): one picked file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String path;
    private final long duration;
    private String cutPath;

    public LocalMedia(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    /** Video length in milliseconds; 0 for images. */
    public long getDuration() {
        return duration;
    }

    /** The cropped copy, set only when cropping was asked for. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
