// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector, not served here): picks
// images through the platform picker and turns the returned uris into files in the cache dir.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static Context context;
    static boolean compress;
    static int quality;
    static int maxSelectNum;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        context = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        // Only images are supported here. The library also accepts video, audio and all-media
        // types, which throw in this stub.
        if (mimeType != PictureMimeType.ofImage()) throw new IllegalArgumentException("Only images are supported");
        return new PictureSelectionModel(activity, "image/*");
    }

    /** The picked images (at most maxSelectNum), each compressed to a JPEG in the cache dir. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || context == null) return result;
        List<Uri> uris = new ArrayList<>();
        // This reads the uris the platform picker returned, while the library reads the list its
        // own screen put in the extras.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) break;
            try {
                result.add(new LocalMedia(compress ? compressed(uri) : null));
            } catch (IOException e) {
                // An unreadable pick is left out, as the library leaves out files it cannot read.
            }
        }
        return result;
    }

    private static InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    private static String compressed(Uri uri) throws IOException {
        File out = File.createTempFile("picture", ".jpg", context.getCacheDir());
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } else {
                try (InputStream in = open(uri)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
        }
        return out.getAbsolutePath();
    }
}
