/*
 * Shared integer constants for image handling: a JPEG quality ceiling, rotation angles in degrees,
 * pixel bounds, the bytes-per-kilobyte factor and compression steps. ImageUtils reads several of
 * them in place of literal numbers.
 */
package com.telrovan.witbrowser.camerazb;

public class CameraConstants {

    public final static int JPEG_QUALITY_MAX = 100;

    public final static int THUMB_SIZE_125 = 125;
    public final static int SIZE_710 = 710;
    public final static int SIZE_70 = 70;
    public final static int SIZE_1120 = 1120;
    public final static int ROTATE_270 = 270;
    public final static int ROTATE_180 = 180;
    public final static int ROTATE_90 = 90;
    public final static int ROTATE_0 = 0;
    public final static int COUNT_4 = 4;
    public final static int COUNT_5 = 5;
    public final static int COUNT_8 = 8;
    public final static int STEP_10 = 10;
    public final static int NO_ORIENTATION = -1;
    public static final int SIZE_LEVEL_2 = 2;
    public static final int SIZE_LEVEL_3 = 3;
    public static final int SIZE_LEVEL_0 = 0;
    public static final int RETRY_8 = 8;
    public static final int SIZE_LEVEL_1 = 1;
    public static final int SCALE_2 = 2;
    /**
     * Kilobyte limit that compressAndSave tries to get its JPEG under by lowering the quality step
     * by step.
     */
    public static final int QUALITY_KB_80 = 80;
    public static final int PICTURE_MIN_1500 = 1500;
    public static final int PREVIEW_MIN_800 = 800;
    public static final int PREVIEW_MAX_2000 = 2000;
    public static final int BUFFER_1024 = 1024;
    /**
     * Pixel bound per side used by decodeSampled and, through decodeFileScaled, by
     * decodeFileWithMaxSize.
     */
    public static final int DECODE_MAX_1000 = 1000;
    public static final int PICTURE_MAX_2000 = 2000;
}
