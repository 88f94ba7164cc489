// Stand-in for UMeng share's com.umeng.socialize.media.UMImage (not on Maven Central): a share image; l() is the
// shortened name the app calls for its URL (null for bitmap/byte images).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, byte[] bytes) {
    }

    public String l() {
        return url;
    }
}
