// Stand-in for zxing's scanner com.google.zxing.client.android.CaptureActivity (the zxing "android" module is not on
// Maven Central). It decodes a picture with zxing core instead of the live camera. Contract: the picture is the
// Intent data (an image Uri, content:// or file://); when the Intent has none, the user picks one with the platform's
// ACTION_GET_CONTENT (image/*). On a code it returns RESULT_OK with String extras "type" (zxing's ParsedResultType,
// e.g. "URI", "TEXT") and "data" (the text); when started with extra "fuc" it also sends the broadcast
// "com.capture.broadcast.receiver" (to this app) with extras "message" (the text) and "fuc". Otherwise RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;

public class CaptureActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getData() != null) {
            decode(getIntent().getData());
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            decode(data.getData());
        } else {
            finish();
        }
    }

    private void decode(Uri uri) {
        try {
            // scale the picture down to at most about 2048 pixels a side before decoding
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            String text = result.getText();
            setResult(RESULT_OK, new Intent().putExtra("type", ResultParser.parseResult(result).getType().toString()).putExtra("data", text));
            String fuc = getIntent().getStringExtra("fuc");
            if (fuc != null) {
                sendBroadcast(new Intent("com.capture.broadcast.receiver").setPackage(getPackageName())
                        .putExtra("message", text).putExtra("fuc", fuc));
            }
        } catch (Exception e) {
            // no readable picture or no code in it: RESULT_CANCELED
        }
        finish();
    }
}
