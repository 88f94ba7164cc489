package com.telrovan.witbrowser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.media.AssetUnzipper;

import java.io.IOException;

/**
 * Runs once, on the first start: prepare() makes the app's folders, install() unpacks the bundled
 * site icons and asks for the storage permission (request 11, answered in
 * MainActivity.onRequestPermissionsResult, which then loads the ads).
 */
public class FirstRunSetup {
	Activity activity;
	MyApplication app;

	public FirstRunSetup(Activity activity) {
		this.activity = activity;
		app = (MyApplication) activity.getApplication();
	}

	public void prepare() {
		String root = app.getDownloadDir();
		String[] dirs = new String[] { "favimg/", "apk/", "ad/", "news/", "lx/", "search/" };
		for (String dir : dirs) {
			AppUtils.ensureDirectory(root + dir);
		}
	}

	public void install() {
		try {
			AssetUnzipper.unzipAsset(activity, "navwebimg.zip", app.getDownloadDir() + "favimg/");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 11);
		}
	}
}
