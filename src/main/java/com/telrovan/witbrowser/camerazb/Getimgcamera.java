/*
 * An activity that shows a live camera preview, takes one still picture, rotates it by the device
 * orientation and saves it as a JPEG on external storage. It then returns the file path and a
 * chosen size level to the caller. The surface callbacks open the camera, pick 16:9 preview and
 * picture sizes, and start preview with autofocus. While the preview runs, a motion sensor
 * triggers a new focus. The shutter button posts MSG_CAPTURE, and messageHandler calls
 * takePicture. pictureCallback sets savedPath, which the OK button needs before it finishes; the
 * back button restarts the preview for a retake.
 */
package com.telrovan.witbrowser.camerazb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.BitmapScaler;
import com.telrovan.witbrowser.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Getimgcamera extends AppCompatActivity implements SensorEventListener, SurfaceHolder.Callback {

    protected static final String TAG = "PhotographActivity";

    /**
     * MSG_INIT is sent by postInitMessage, but handleMessage only acts on MSG_CAPTURE.
     */
    private static final int MSG_INIT = 2;
    private static final int MSG_CAPTURE = 1;

    private SensorManager sensorManager = null;

    private static boolean debugEnabled;
    /**
     * 闪光灯是否开启
     */
    private boolean flashOn = false;
    /**
     * Set true by a successful autofocus, and cleared when the camera opens or the device moves.
     */
    public boolean focused = false;
    public boolean cameraOpening = false;
    /**
     * True while a sensor-triggered autofocus is running; onSensorChanged starts no new focus
     * until autoFocusCallback clears it.
     */
    public boolean focusing = false;

    int[] sensorBuffer = new int[6];

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private Button nameButton;
    private Button flashButton;
    private Button backButton;
    private Button okButton;
    private Bitmap capturedBitmap;

    LinearLayout controlLayout;
    RadioGroup genderGroup;

    private boolean busy = false;

    /**
     * Path of the last saved picture. It is empty until pictureCallback stores one and is emptied
     * again on each shutter press.
     */
    public String savedPath = "";
    public static boolean isActive = false;

    /**
     * The handler is built when the activity is constructed on the UI thread, so messages sent
     * from the worker threads are handled there. MSG_CAPTURE calls takePicture with only a JPEG
     * callback.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CAPTURE) {
                if (!busy) {
                    camera.takePicture(null, null, pictureCallback);
                    busy = false;
                }
            }
        }
    };

    /**
     * Sends MSG_INIT from a new thread; handleMessage has no branch for it.
     */
    public void postInitMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_INIT;
                Getimgcamera.this.messageHandler.sendMessage(msg);
            }
        }).start();
    }

    Getimgcamera.OrientationListener orientationListener;

    /**
     * initViews must run before bindClickListeners, because it assigns the buttons, including
     * flashButton at its end. initViews also attaches the surface callbacks and registers the
     * sensor. controlLayout stays hidden until a picture is taken.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_getimgcamera);
        getSupportActionBar().hide();
        requestCameraPermission();
        postInitMessage();
        initViews();
        bindClickListeners();
        controlLayout.setVisibility(View.INVISIBLE);
        orientationListener = new Getimgcamera.OrientationListener(Getimgcamera.this, SensorManager.SENSOR_DELAY_NORMAL);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            Log.d("devuser1", orientation + " Orientation");
        } else {
            Log.d("devuser1", "Can't Detect Orientation");
        }
    }

    /**
     * From API 23 on, asks for CAMERA with request code 1, the code that
     * onRequestPermissionsResult checks; older versions skip the runtime request.
     */
    private void requestCameraPermission() {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(Getimgcamera.this, PERMISSIONS_STORAGE[0]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                requestPermissions( new String[]{Manifest.permission.CAMERA}, 1);
            }
        }

    }

    /**
     * If the surface was created before permission was granted, Camera.open failed and camera is
     * still null. Once permission is granted, this replays surfaceCreated and surfaceChanged with
     * the view's current size, so the preview starts without a new surface.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && camera == null && surfaceHolder.getSurface().isValid()) {
            surfaceCreated(surfaceHolder);
            surfaceChanged(surfaceHolder, PixelFormat.TRANSPARENT, surfaceView.getWidth(), surfaceView.getHeight());
        }
    }

    /**
     * Disables MotionSensor and unregisters this listener, but only when MotionSensor reports
     * itself enabled.
     */
    private void releaseSensor() {
        if(MotionSensor.isEnabled()) {
            MotionSensor.setEnabled(false);
            sensorManager.unregisterListener(this);
        }
    }

    private void bindClickListeners () {

        this.nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shutter presses are ignored while no camera is open.
                if (camera != null) {
                    SoundPlayer.playBeep(Getimgcamera.this.getApplicationContext(), 1);
                    // Stopping the sensor keeps device movement from starting an autofocus during
                    // and after capture.
                    releaseSensor();
                    // Emptying savedPath stops OK from returning an earlier picture before the new
                    // one is saved.
                    savedPath = "";
                    // 拍照
                    nameButton.setEnabled(false);
                    nameButton.setVisibility(View.INVISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                    genderGroup.setVisibility(View.VISIBLE);
                    controlLayout.invalidate();
                    Log.w("postmessage", "1212");
                    // The message goes back to messageHandler, so takePicture itself runs on the
                    // UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = MSG_CAPTURE;
                            Getimgcamera.this.messageHandler.sendMessage(msg);
                        }
                    }).start();

                }
            }
        });

        this.flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });
    }

    private void initViews() {

        genderGroup = (RadioGroup) findViewById(R.id.sex_rg);
        controlLayout = (LinearLayout) findViewById(R.id.laycontrol);
        this.surfaceView = (SurfaceView) this.findViewById(R.id.surface_view);
        this.nameButton = (Button) this.findViewById(R.id.btn_name);
        backButton = (Button) this.findViewById(R.id.btn_back);
        okButton = (Button) this.findViewById(R.id.btn_ok);
        MyApplication app = (MyApplication)this.getApplication();
        ViewCreator.setSize(okButton, app.getCssHelper().quadUnit, app.getCssHelper().tinySpace);
        ViewCreator.setSize(backButton, app.getCssHelper().quadUnit, app.getCssHelper().tinySpace);

        // Maps the checked radio id to imageSize 3, 2 or 1; any other id leaves imageSize
        // unchanged.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == R.id.male_big) {
                    Getimgcamera.this.imageSize = 3;
                } else if (i == R.id.famale_mid) {
                    Getimgcamera.this.imageSize = 2;
                } else if (i == R.id.famale_sm) {
                    Getimgcamera.this.imageSize = 1;
                }
                Log.w("devuser2", "" + Getimgcamera.this.imageSize);
            }
        });
        // Undoes the shutter press: it hides the controls, restarts preview and autofocus,
        // registers the sensor again and shows the shutter. Any exception, such as from a null
        // camera, is swallowed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    genderGroup.setVisibility(View.INVISIBLE);
                    controlLayout.setVisibility(View.INVISIBLE);
                    camera.startPreview();
                    camera.autoFocus(autoFocusCallback);
                    registerSensor();
                    nameButton.setEnabled(true);
                    nameButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

            }
        });//返回重拍


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a picture has been saved. onPause is called directly to stop
                // the preview before the result is returned.
                if (savedPath.isEmpty()) {
                    return;
                }
                onPause();
                Intent intent = new Intent();
                intent.putExtra("maximgPath", savedPath);
                // imageSize goes back under "imgsc", and the picture path under "maximgPath".
                intent.putExtra("imgsc", imageSize);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        this.surfaceHolder = surfaceView.getHolder();
        //设置PixelFormat
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this activity for surfaceCreated, surfaceChanged and surfaceDestroyed, which
        // drive the camera lifecycle.
        this.surfaceHolder.addCallback(this);

        registerSensor();

        // During onCreate no camera has been opened yet, so this call changes nothing;
        // surfaceChanged applies the sizes once the camera is open.
        configureCameraSize();

        flashButton = (Button)findViewById(R.id.flashlightBtn);
    }

    /**
     * Gets the SensorManager on first use and hands it to MotionSensor together with this
     * listener.
     */
    public void registerSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            MotionSensor.register(sensorManager, this);
        }
    }

    /**
     * Camera.open() opens the first back-facing camera. If it throws, for example before CAMERA is
     * granted, camera stays null and the later surfaceChanged steps fail inside their catch.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        focusing = false;
        try {
            camera = Camera.open();
            focused = false;
            Log.i(TAG, "===========================surfaceCreated bIsFocus = false");
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * The rotation of 90 degrees shows the sensor's landscape frames upright on a portrait screen.
     * The sizes must be set before startPreview, and any failure, such as a null camera, leaves
     * the preview off without an error.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        //初始化
        try {
            //设置预览方向
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(this.surfaceHolder);
            //设置预览和拍摄后的图片分辨率
            configureCameraSize();
            //启动sensor
            registerSensor();
            //开启摄像头预览
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {

        }

    }

    /**
     * Stops the sensor and the preview, but keeps the camera open; surfaceDestroyed releases it.
     * okButton and onBackPressed also call this directly.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        releasePreview();
    }

    /**
     * Detaches the surface and stops the preview, ignoring errors; the camera stays open.
     */
    private void releasePreview() {
        if (null != camera) {
            try {
                camera.setPreviewDisplay(null);
                camera.stopPreview();
            } catch (Exception e) {

            }

        }
    }

    /**
     * 允许关闭后重新开启摄像头闪光灯
     */
    private void toggleFlash() {
        if(camera == null) {
            camera = openCamera();
        }
        // Torch mode keeps the light on all the time, not only at capture. The change only takes
        // effect through setParameters below.
        Parameters p = camera.getParameters();
        if(flashOn) {
            p.setFlashMode(Parameters.FLASH_MODE_OFF);
            flashButton.setBackgroundResource(R.drawable.zx_code_closelight);
            flashOn = false;
        } else {
            p.setFlashMode(Parameters.FLASH_MODE_TORCH);
            flashButton.setBackgroundResource(R.drawable.zx_code_openlight);
            flashOn = true;
        }
        camera.setParameters(p);
    }

    /**
     * Returns null when the camera cannot be opened.
     */
    public Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if(flashOn) {
            if(camera != null) {
                camera.getParameters().setFlashMode(Parameters.FLASH_MODE_OFF);
            }
            flashButton.setBackgroundResource(R.drawable.flashlightclose);
            flashOn = false;
        }

        // Releasing the camera frees it for other apps; setting the field to null tells the other
        // methods it is closed.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        releaseSensor();
    }


    /**
     * Any pending focus is cancelled before a new one starts, and focusing blocks further calls
     * until autoFocusCallback runs.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 设备移动后重新对焦
        if (camera != null && MotionSensor.isEnabled() && MotionSensor.hasMoved(event) && !focusing) {
            focused = false;
            focusing = true;
            camera.cancelAutoFocus();
            camera.autoFocus(autoFocusCallback);
        }

    }

    /**
     * Size level returned as "imgsc": 2 until a radio button changes it.
     */
    int imageSize = 2;


    /**
     * Asks both pickers for a size, keeps the current preview or picture size when a picker
     * returns null, and applies everything with one setParameters call.
     */
    private void configureCameraSize() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            Camera.Size previewSz = params.getPreviewSize();
            Camera.Size size = pickPreviewSize(params.getSupportedPreviewSizes(),
                    (double) previewSz.width / previewSz.height);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }

            Camera.Size szPic = params.getPictureSize();
            size = pickPictureSize(params.getSupportedPictureSizes(),
                    (double) szPic.width / szPic.height);
            if (size != null) {
                params.setPictureSize(size.width, size.height);
            }
            camera.setParameters(params);
        }
    }

    /**
     * Sorts the list in place by width, ascending, then scans from the widest size down. It
     * returns the first exact 16:9 size whose width or height lies strictly between 800 and 2000,
     * or null if none fits. Example: 2560x1440 comes before 1920x1080, and it wins because 1440 is
     * in range and 9*2560 = 16*1440.
     */
    private Camera.Size pickPreviewSize(List<Camera.Size> choices, double aspectRatio) {
        if (choices == null) {
            return null;
        }

        // Sort the sizes in ascending order.
        Collections.sort(choices, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return new Double(lhs.width).compareTo(new Double(rhs.width));
            }
        });

        // Take the largest exact 16:9 size within the range.
        for (int i = choices.size() - 1; i >= 0; i--) {
            Camera.Size size = choices.get(i);
            // The ratio test uses integers: for 1920x1080, 9*1920 = 17280 = 16*1080, so no
            // floating-point error can creep in.
            if (((800 < size.width && size.width < 2000) || (800 < size.height && size.height < 2000))
                    && 9 * size.width == 16 * size.height) {
                return size;
            }
        }
        return null;
    }

    /**
     * Same scan as pickPreviewSize, but with the bounds 1500 to 2000. Example: 1920x1080 passes on
     * its width. If no size passes, it falls back to the size whose ratio is closest to 16:9; ties
     * keep the narrower size. An empty list gives null.
     */
    private Camera.Size pickPictureSize(List<Camera.Size> choices, double aspectRatio) {
        if (choices == null) {
            return null;
        }

        // Sort the sizes in ascending order.
        Collections.sort(choices, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return new Double(lhs.width).compareTo(new Double(rhs.width));
            }
        });

        Camera.Size result = null;
        // Take the largest exact 16:9 size within the range.
        for (int i = choices.size() - 1; i >= 0; i--) {
            Camera.Size size = choices.get(i);
            if (((1500 < size.width && size.width < 2000) || (1500 < size.height && size.height < 2000))
                    && 9 * size.width == 16 * size.height) {
                result = size;
                break;
            }
        }

        // Otherwise fall back to the size closest to 16:9.
        if (result == null) {
            // The starting delta of 100 is larger than any real ratio gap, so the first size is
            // always taken. Example: 4000x3000 has a delta of 1.333 - 1.778 = 0.444, and any 16:9
            // size later replaces it with 0.
            double preDelta = 100.0d;
            for (Camera.Size size : choices) {
                double delta = Math.abs((float) size.width / size.height - (double) 16 / 9);
                if (delta < preDelta) {
                    preDelta = delta;
                    result = size;
                }
            }
        }

        return result;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {


    }

    /**
     * Clears focusing so movement can start another focus, and records whether this focus
     * succeeded.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean sucess, Camera cam) {
            focusing = false;
            if (sucess) {
                focused = true;
            } else {
                focused = false;
            }
        }
    };

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    /**
     * data is the JPEG from takePicture. Getimgcamera.this.camera is used because the parameter
     * named camera hides the field.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data != null && data.length > 0) {
                capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Passes 1500 as the size bound to BitmapScaler before rotation and saving.
                capturedBitmap = BitmapScaler.scale(capturedBitmap, 1500);
                Getimgcamera.this.camera.stopPreview();
                // savedPath stays "" until this callback has run, so OK pressed before then
                // does nothing.
                savedPath = saveBitmap(capturedBitmap);
            }
        }
    };

    /**
     * No result is set, so the caller gets RESULT_CANCELED. onPause stops the preview and the
     * sensor before finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 将Bitmap 保存到Customcamera下, 返回图片路径
     */
    public String saveBitmap(Bitmap bitmap) {
        // The added 90 degrees matches the preview's display rotation, and orientation adds the
        // device's own turn. Example: held upright (0) the picture turns 90; turned to 90 it turns
        // 180.
        Bitmap newBitmap = ImageUtils.rotateBitmap(orientation + 90, bitmap);
        String savePath = "";
        File filePic;
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Customcamera/";
        File path = new File(savePath);
        if (!path.exists()) {
            path.mkdir();
        }
        // The file name is the current time in milliseconds, so each capture gets its own file.
        savePath = savePath + System.currentTimeMillis() + ".jpg";
        try {
            filePic = new File(savePath);
            FileOutputStream fos = new FileOutputStream(filePic);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the path is emptied, so OK keeps returning early.
            savePath = "";
        }
        return savePath;
    }

    /**
     * Last device orientation snapped to 0, 90, 180 or 270; OrientationListener writes it and
     * saveBitmap reads it.
     */
    int orientation = 0;

    private class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        /**
         * Ignores -1, the unknown orientation, and rounds to the nearest multiple of 90. Example:
         * 350 becomes 395, then 360, then 0; 100 becomes 145, then 90; 230 becomes 275, then 270.
         */
        @Override
        public void onOrientationChanged(int o) {
            if (o == -1)
                return;
            o = o + 45;
            // 0 90 180 270 360
            o = (o / 90) * 90;
            o = o % 360;
            if (o == Getimgcamera.this.orientation) {
                return;
            } else {
                Getimgcamera.this.orientation = o;
                Log.w("devuser1", Getimgcamera.this.orientation + "");

            }

        }
    }
}
