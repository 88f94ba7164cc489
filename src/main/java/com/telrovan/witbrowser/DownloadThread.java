/*
 * Downloads one file into the download directory's apk folder on its own thread while showing its
 * progress in a notification. The constructor derives the file name from the URL and posts an
 * ongoing notification. run then streams the file and sends each kept progress report to the
 * handler as a message. The handler redraws the custom progress view, and at 100 percent it
 * replaces that view with a tap-to-open notification and opens the file when the main screen's
 * instance exists.
 */
package com.telrovan.witbrowser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.telrovan.globle.MyApplication;
import com.telrovan.net.HttpUtil;

public class DownloadThread extends Thread {

	private Notification notification;

	String fileName;

	private static final int NOTIFICATION_ID = 0;

	private NotificationManager notificationManager;

	private int progress;


	private boolean cancelled;

	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that constructs this object, not on the download thread. A what of 0 removes the
	 * notification, and a what of 1 carries a percentage in arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notificationManager.cancel(NOTIFICATION_ID);
				break;
			case 1:
				int rate = msg.arg1;
				if (rate < 100) {
					RemoteViews contentView = notification.contentView;
					contentView.setTextViewText(R.id.rate, rate + "%");
					contentView.setProgressBar(R.id.progress, 100, rate, false);
				} else {
					String path = ((MyApplication) context.getApplicationContext())
							.getDownloadDir() + "apk/" + fileName;
					notification.flags = Notification.FLAG_AUTO_CANCEL;// 设置为点击后自动消失
					notification.contentView=null;
					Intent intent=HttpUtil.buildOpenIntent(context, path);
					intent.putExtra("completed", "yes");
					PendingIntent pt=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					// The finished notification replaces the ongoing one because it is posted
					// below under the same NOTIFICATION_ID.
					notification = new Notification.Builder(context)
					       .setAutoCancel(true)
					       .setContentTitle(fileName)
					       .setContentText("文件已经下载完毕")
					       .setSmallIcon(R.drawable.ic_launcher)
					       .setWhen(System.currentTimeMillis())
					       .setContentIntent(pt)
					       .build();
					 if( Frmdeskmain.instance != null )  {
					     Frmdeskmain.instance.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								Intent intent=HttpUtil.buildOpenIntent(context, path);
								context.startActivity(intent);
							}
						});
					 }
				}
				notificationManager.notify(NOTIFICATION_ID, notification);
				break;
			default:
				break;
			}
		}

	};

	private void showStartNotification() {
		long when = System.currentTimeMillis();
		notification = new Notification.Builder(context)
	       .setAutoCancel(true)
	       .setContentTitle("开始下载")
	       .setContentText("文件")
	       .setSmallIcon(R.drawable.ic_launcher)
	       .setWhen(System.currentTimeMillis())
	       .build();
		// This assignment overwrites every flag set by the builder, including auto-cancel, so the
		// notification stays ongoing while downloading.
		notification.flags = Notification.FLAG_ONGOING_EVENT;// 设置为可以持续
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.fileName, fileName);
		notification.contentView = contentView;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	int lastProgress = 0;
	private void downloadFile() {
		cancelled = false;
		final MyApplication app = (MyApplication) context.getApplicationContext();
		HttpUtil.downloadWithProgress(url, app.getDownloadDir()
						+ "apk/", context, new HttpUtil.ProgressListener() {

					@Override
					public void onProgress(long progress, long size,
							boolean done) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						double t = progress * 1.0 / size;
						int rate = (int) (t * 100);
						int diff = rate - lastProgress;
						// Updates are throttled to steps of at least 5 percent: with lastProgress
						// at 10, a rate of 13 is dropped and a rate of 15 is sent. A rate of
						// exactly 100 is always sent, so the completion branch runs.
						if (diff < 5 || rate >= 100) {
							if (rate == 100) {
								lastProgress = rate;
								msg.arg1 = rate;
								DownloadThread.this.progress = rate;
								handler.sendMessage(msg);
							}
							return;
						}
						lastProgress = rate;
						msg.arg1 = rate;
						DownloadThread.this.progress = rate;
						handler.sendMessage(msg);
					}
				});
		if (cancelled) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
	
	public void parseFileName(){
		// For a URL ending in /files/app.apk?v=2 the name is app.apk; without a ? after the last
		// slash, everything after that slash is kept.
		int gp1=url.lastIndexOf("/") + 1;
		int gp2=url.indexOf("?");
		if(gp2 > 1 && gp2 > gp1)
			fileName = url.substring(gp1, gp2);
		else
			fileName=  url.substring(gp1);
		showStartNotification();
	}
	
	public DownloadThread(){
		
	}
	
	Context context;

	public DownloadThread(Context context,String url) {
		this.context = context;
		this.url = url;
		notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		parseFileName();
	}

	@Override
	public void run() {
		super.run();
		progress = 0;
		downloadFile();
	}
	/**
	 * Although it is declared last, this initializer runs before the constructor body, so the URL
	 * passed to the constructor is the value kept.
	 */
	String url = "";
}
