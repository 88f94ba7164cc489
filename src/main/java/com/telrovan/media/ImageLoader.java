/*
 * Shows images in ImageView widgets from a cache of files kept under the app's download directory,
 * in a favimg folder. On a cache hit, the file is decoded and set on the view on the calling
 * thread. On a miss, an AsyncTask is started with the cache path and the URL. doInBackground hands
 * both to downloadImage, and onPostExecute hands the result to deliverResult.
 */
package com.telrovan.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.telrovan.globle.AppUtils;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.MyApplication;

import java.io.File;

public class ImageLoader {

  Activity activity;
  String cacheDir;
  public ImageLoader(Activity pactivity){
    activity = pactivity;
    // The directory is ensured once, when the loader is built, so each later load only checks for
    // the file.
    cacheDir = ((MyApplication)activity.getApplicationContext()).getDownloadDir()+"favimg/";
    AppUtils.ensureDirectory(cacheDir);
  }
 
  public void loadImage(ImageView imgview, String pathurl){
  
    String fileKey = CacheKeys.keyFor(pathurl);
    // The same URL always maps to the same file name: its key plus a .jpg suffix.
    String localCachePath = cacheDir + fileKey + ".jpg";
    File localCacheFile = new File(localCachePath);

    // use local data
    if( localCacheFile.exists()){
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = false;
      // decodeFile returns null when the file cannot be decoded, and that null is passed to the
      // view as is.
      Bitmap bmp = BitmapFactory.decodeFile(localCachePath, opts);
      
      imgview.setImageBitmap(bmp);
    } else {
      // Argument order matters: args[0] is the cache path and args[1] is the URL.
      new ImageDownloadTask().execute(localCachePath, pathurl);
    }
  }


  class ImageDownloadTask extends AsyncTask<String, Void, Void> {
    @Override
    protected void onPreExecute () {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... args) {
      return downloadImage(args);
    }

    @Override
    protected void onPostExecute (Void result) {
      deliverResult(result);
    }

    /**
     * Runs on the background thread, with args in the order given to execute.
     */
    protected Void downloadImage (String... args) {
      return null;
    }

    protected void deliverResult(Void result) {
       super.onPostExecute(result);
    }

  }


}
