// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel (not served here):
// the picker's settings; forResult opens the platform image picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {
    private final Activity activity;
    private final String mimeType;

    PictureSelectionModel(Activity activity, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
        PictureSelector.compress = false;
        PictureSelector.quality = 90;
        PictureSelector.maxSelectNum = 9;
    }

    public PictureSelectionModel compress(boolean compress) {
        PictureSelector.compress = compress;
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        PictureSelector.quality = quality;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        PictureSelector.maxSelectNum = max;
        return this;
    }

    public void forResult(int requestCode) {
        // This opens the platform picker, not the library's own gallery screen. The platform
        // picker cannot cap the count, so obtainMultipleResult drops picks past maxSelectNum.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PictureSelector.maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
