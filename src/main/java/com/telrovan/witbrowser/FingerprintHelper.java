/*
 * Starts fingerprint authentication for one activity on API 23 and later and reports success to a
 * FingerprintCallback. init fetches the system services, builds the authentication callback and
 * ties cancellation to the activity's destruction. It starts scanning only when
 * isFingerprintAvailable passes. Failed or unclear scans show a toast, and a successful scan shows
 * a toast and calls dofinger(true).
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;

import com.telrovan.globle.AppUtils;

public class FingerprintHelper {

	private static final String LOG_TAG = "finger_log";
	private static final int DEFAULT_FLAG = 0;
	Activity activity;
	FingerprintCallback callback;
	/**
	 * One signal is shared by every authenticate call and is cancelled when the activity is
	 * destroyed, which stops a pending scan.
	 */
	CancellationSignal cancelSignal = new CancellationSignal();
	FingerprintManager.AuthenticationCallback authCallback;

	FingerprintManager fingerprintManager;
	KeyguardManager keyguardManager;

	public FingerprintHelper(Activity act, FingerprintCallback callback) {
		activity = act;
		this.callback = callback;
	}

	public void init() {
		if (Build.VERSION.SDK_INT >= 23) {
			fingerprintManager = (FingerprintManager) activity
					.getSystemService(Context.FINGERPRINT_SERVICE);
			keyguardManager = (KeyguardManager) activity
					.getSystemService(Context.KEYGUARD_SERVICE);
			createCallback();
			cancelOnDestroy();
			if (isFingerprintAvailable())
				authenticate(null);

		}
	}

	/**
	 * Registers an application-wide lifecycle listener that reacts only to this helper's activity,
	 * cancelling the scan and unregistering itself so the listener does not outlive the activity.
	 */
	private void cancelOnDestroy() {
		activity.getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity a, Bundle b) {
					}

					@Override
					public void onActivityStarted(Activity a) {
					}

					@Override
					public void onActivityResumed(Activity a) {
					}

					@Override
					public void onActivityPaused(Activity a) {
					}

					@Override
					public void onActivityStopped(Activity a) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity a, Bundle b) {
					}

					@Override
					public void onActivityDestroyed(Activity a) {
						if (a == activity) {
							cancelSignal.cancel();
							a.getApplication()
									.unregisterActivityLifecycleCallbacks(this);
						}
					}
				});
	}

	private void createCallback() {
		authCallback = new FingerprintManager.AuthenticationCallback() {

			@Override
			public void onAuthenticationError(int errorCode,
					CharSequence errString) {
				// Errors, unlike failures and help messages, show no toast and do not call the
				// callback.
				super.onAuthenticationError(errorCode, errString);
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
				AppUtils.showCenteredToast(activity, "指纹错误");
			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
				super.onAuthenticationHelp(helpCode, helpString);
				AppUtils.showCenteredToast(activity, "指纹错误");
			}

			@Override
			public void onAuthenticationSucceeded(
					FingerprintManager.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				AppUtils.showCenteredToast(activity, "指纹成功登录");
				callback.dofinger(true);
			}
		};

	}

	/**
	 * Requires init to have run on API 23 or later, since fingerprintManager is assigned only
	 * there. Without the fingerprint permission it shows a toast and returns instead of scanning.
	 */
	public void authenticate(FingerprintManager.CryptoObject crypto) {
		if (ActivityCompat.checkSelfPermission(activity,
				Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			AppUtils.showCenteredToast(activity, "没有指纹识别权限");
			return;
		}
		fingerprintManager.authenticate(crypto, cancelSignal, DEFAULT_FLAG,
				authCallback, null);
	}

	@TargetApi(23)
	public boolean isFingerprintAvailable() {
		// 检查权限设置
		if (ActivityCompat.checkSelfPermission(activity,
				Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		// 系统不支持指纹识别
		if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
			return false;
		}
		// 锁屏界面没有设置安全锁
		if (!keyguardManager.isKeyguardSecure()) {
			return false;
		}

		// 没有录入指纹
		if (!fingerprintManager.hasEnrolledFingerprints()) {
			return false;
		}

		return true;
	}

	/**
	 * Receives the scan outcome; this class only ever passes true, on success.
	 */
	public static interface FingerprintCallback {
		public boolean dofinger(boolean sucess);
	}
}
