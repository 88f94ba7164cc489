/*
 * Static bitmap helpers: EXIF rotation lookup, bounded decoding with power-of-two subsampling,
 * lowering JPEG quality toward a size limit before writing a file, shrinking toward a PNG size
 * limit, base64 conversion and rotation. The methods share no state; decodeFileScaled delegates to
 * decodeFileWithMaxSize.
 */
package com.telrovan.witbrowser.camerazb;

import com.telrovan.witbrowser.BitmapScaler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Returns 0 for normal, missing or flipped EXIF orientations, and also when the file cannot be
     * read.
     */
    public static int readExifRotation(String imagePath) {
        int degree = CameraConstants.ROTATE_0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = CameraConstants.ROTATE_90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = CameraConstants.ROTATE_180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = CameraConstants.ROTATE_270;
                    break;
                default:
                    degree = CameraConstants.ROTATE_0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * The first decode reads only the bounds. The shift count k grows until both sides shifted by
     * k are at most 1000, and inSampleSize becomes 2^k. Example: for 4000x3000, k=2 gives 1000x750
     * and a sample size of 4.
     */
    public static Bitmap decodeSampled(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[100 * 1024];
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 0;
        while ((options.outWidth >> sampleSize) > CameraConstants.DECODE_MAX_1000 || (options.outHeight >> sampleSize) > CameraConstants.DECODE_MAX_1000) {
            sampleSize++;
        }
        options.inSampleSize = (int) Math.pow(CameraConstants.SCALE_2, sampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The first encode always uses quality 100. Each pass over 80 KB then re-encodes at quality
     * minus 10, minus 20 and so on. Example: quality 90 tries 80, 70, ..., 0, then stops at -10
     * and keeps the last output. A quality above 110 stops at once with the 100 output. Write
     * errors propagate, but the stream is closed in finally.
     */
    public static String compressAndSave(Bitmap bitmap, String path, String fileName, int quality) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //质量压缩方法
        // 把压缩后的数据放到out中
        bitmap.compress(Bitmap.CompressFormat.JPEG, CameraConstants.JPEG_QUALITY_MAX, out);
        int options = quality;
        while (out.toByteArray().length / CameraConstants.BUFFER_1024 > CameraConstants.QUALITY_KB_80) {
            options -= CameraConstants.STEP_10;
            if (options < 0 || options > CameraConstants.JPEG_QUALITY_MAX) {
                break;
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

        File file = new File(path, fileName);
        FileOutputStream fOut = new FileOutputStream(file);
        try {
            byte[] bytesBuffer = new byte[8192];
            int bytes = 0;
            while ((bytes = in.read(bytesBuffer)) != -1) {
                fOut.write(bytesBuffer, 0, bytes);
            }
        } finally {
            fOut.close();
        }
        return file.getPath();
    }

    /**
     * Decodes the file sampled down, then scales it so its longer side is at most maxSide.
     */
    public static Bitmap decodeFileWithMaxSize(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxSide || options.outHeight / (sampleSize * 2) >= maxSide) {
            sampleSize *= CameraConstants.SCALE_2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : BitmapScaler.scale(bitmap, maxSide);
    }

    public static Bitmap decodeFileScaled(String path) {
        return decodeFileWithMaxSize(path, CameraConstants.DECODE_MAX_1000);
    }

    /**
     * Scales the bitmap down until its PNG encoding (as bitmapToBase64 sends it) is at most sizeKb.
     */
    public static Bitmap compressToSize(Bitmap bitmap, int sizeKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, CameraConstants.JPEG_QUALITY_MAX, out);
        while (out.size() / CameraConstants.BUFFER_1024 > sizeKb && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            // PNG size roughly tracks pixel count, so the sides are scaled by the square root of
            // target over current, with a 0.9 margin. Example: 400 KB against 100 gives 0.5 * 0.9
            // = 0.45. The loop also stops once a side reaches 1 pixel.
            double ratio = Math.sqrt((double) sizeKb * CameraConstants.BUFFER_1024 / out.size()) * 0.9;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.PNG, CameraConstants.JPEG_QUALITY_MAX, out);
        }
        return bitmap;
    }

    /**
     * PNG bytes of the bitmap as base64 on one line (callers prefix data:image/png;base64,).
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, CameraConstants.JPEG_QUALITY_MAX, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64.DEFAULT also accepts line breaks. The result is null when the bytes are not a
     * decodable image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The output bitmap is sized to the rotated bounds, so 90 or 270 degrees swap width and
     * height.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
