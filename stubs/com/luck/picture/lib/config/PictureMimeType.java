// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureMimeType (not served here).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
