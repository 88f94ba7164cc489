/*
 * Downloads a URL into the application's download directory under "apk/" on a background thread
 * and reports progress in a status-bar notification. The constructor derives the file name from
 * the URL and posts the start notification with a custom progress layout. Each progress callback
 * posts a message to a Handler, which edits that layout and re-posts it under a single
 * notification id. At 100 percent, the notification is replaced by one that opens the file when
 * tapped, and if Frmdeskmain.instance exists, the file is also opened at once.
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

public class DownloadService extends Thread {
    String url = "";
    String fileName;

    Context context;
    private Notification notification;
    private NotificationManager notificationManager;
    private static final int NOTIFICATION_ID = 0;
    private int progress;

    private boolean cancelled;

    public DownloadService() {
    }

    public DownloadService(Context context, String url) {
        this.context = context;
        this.url = url;
        // Must be set before parseFileName runs, because parseFileName ends by posting the start
        // notification through this manager.
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        parseFileName();
    }

    private void showStartNotification() {
        long when = System.currentTimeMillis();
        this.notification = new Notification.Builder(context).setAutoCancel(true)
                .setContentTitle("开始下载").setContentText("文件").setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).build();
        // Plain assignment replaces every flag the builder set, including auto-cancel, leaving
        // only the ongoing flag so the notification stays while the download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.fileName, fileName);
        notification.contentView = contentView;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object, so
     * construction must happen on a looper thread such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:

                    int proess = msg.arg1;
                    if (proess < 100) {
                        // Mutates the RemoteViews installed by showStartNotification; the change
                        // only shows once notify is called below.
                        RemoteViews contentView = notification.contentView;
                        contentView.setTextViewText(R.id.rate, proess + "%");
                        contentView.setProgressBar(R.id.progress, 100, proess, false);
                    } else {
                        MyApplication globle = (MyApplication) context.getApplicationContext();
                        final String apkPath = globle.getDownloadDir() + "apk/" + fileName;
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.contentView = null;

                        Intent intent = HttpUtil.buildOpenIntent(context, apkPath);
                        intent.putExtra("completed", "yes");
                        // Request code 0 with FLAG_UPDATE_CURRENT makes a later matching
                        // PendingIntent reuse this one with its extras replaced.
                        PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        notification = new Notification.Builder(context).setAutoCancel(true)
                                .setContentTitle(fileName).setContentText("文件已经下载完毕").setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
                                .setContentIntent(contentItent).build();

                        if (Frmdeskmain.instance != null)
                            Frmdeskmain.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = HttpUtil.buildOpenIntent(context, apkPath);
                                    context.startActivity(intent);
                                }
                            });

                    }
                    notificationManager.notify(NOTIFICATION_ID, notification);
                    break;
                case FINISH_DOWNLOAD:
                    // Removes the notification entirely, using the same id as every other notify
                    // call.
                    notificationManager.cancel(NOTIFICATION_ID);
                    break;
                default:
                    break;
            }
        }
    };

    private static final int UPDATE_PROGRESS = 1;
    private static final int FINISH_DOWNLOAD = 0;

    int lastProgress = 0;

    private void download() {
        cancelled = false;

        MyApplication globle = (MyApplication) context.getApplicationContext();

        HttpUtil.downloadWithProgress(url, globle.getDownloadDir() + "apk/", context,
                new HttpUtil.ProgressListener() {
                    @Override
                    public void onProgress(long downloadSize, long max, boolean done) {
                        Message message = handler.obtainMessage();
                        message.what = UPDATE_PROGRESS;
                        // Example: 2,500,000 of 10,000,000 bytes gives 25.
                        int currentProgress = (int) (1.0 * downloadSize / max * 100);
                        // Throttles updates: if the last value sent was 20, then 24 is skipped and
                        // 25 is sent. Values of 100 are excluded here so that completion is
                        // handled only by the next check.
                        if (currentProgress - lastProgress >= 5 && currentProgress < 100) {
                            lastProgress = currentProgress;
                            message.arg1 = currentProgress;
                            DownloadService.this.progress = currentProgress;
                            handler.sendMessage(message);
                        }
                        // Completion is sent without the five-point step, so it is always sent
                        // even if the previous update was 98.
                        if (currentProgress == 100) {
                            lastProgress = currentProgress;
                            message.arg1 = currentProgress;
                            DownloadService.this.progress = currentProgress;
                            handler.sendMessage(message);
                        }
                    }
                });
        // Checked only after downloadWithProgress returns.
        if (cancelled) {
            Message message = handler.obtainMessage();
            message.what = FINISH_DOWNLOAD;
            handler.sendMessage(message);
        }
    }

    public void parseFileName() {
        int start = url.lastIndexOf("/") + 1;
        int end = url.indexOf("?");
        if (end > 1 && end > start) {
            fileName = url.substring(start, end);
        } else {
            fileName = url.substring(start);
        }

        showStartNotification();
    }

    @Override
    public void run() {
        super.run();
        // Resets the shared progress before any callback can update it.
        progress = 0;
        download();
    }
}
