// Stand-in for com.luck.picture.lib (LuckSiege PictureSelector 2.x): gallery media types.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
