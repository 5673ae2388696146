// Stand-in for PictureSelector 2.x's com.luck.picture.lib.entity.LocalMedia (not served here).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    /** The compressed copy's file path, or null when compression was off. */
    public String getCompressPath() {
        return compressPath;
    }
}
