// Stand-in for com.yongchun.library.view.ImageSelectorActivity (a multi-image picker not on Maven Central). It has
// no gallery of its own: the user picks images with the platform's ACTION_GET_CONTENT (image/*, several allowed);
// each one is copied to a file in the cache folder and the file paths are returned with RESULT_OK as the
// ArrayList<String> extra "outputList". Nothing picked: RESULT_CANCELED.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> paths = new ArrayList<String>();
            for (int i = 0; i < uris.size(); i++) {
                File file = new File(getCacheDir(), "imageselector" + i + ".jpg");
                try {
                    InputStream in = getContentResolver().openInputStream(uris.get(i));
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    out.close();
                    paths.add(file.getPath());
                } catch (Exception e) {
                    // an image that cannot be read is left out
                }
            }
            if (!paths.isEmpty()) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("outputList", paths));
            }
        }
        finish();
    }
}
