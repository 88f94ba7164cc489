package com.telrovan.witbrowser;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox; on a change, the first run of digits (at most codeLength long) in the
 * newest message is sent to the handler as Message(what=9988, obj=code).
 */
public class SmsObserver extends ContentObserver {
	Context context;
	Handler handler;
	int codeLength;

	public SmsObserver(Context context, Handler handler, int codeLength) {
		super(handler);
		this.context = context;
		this.handler = handler;
		this.codeLength = codeLength;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null)
			return;
		if (cursor.moveToFirst()) {
			String body = cursor.getString(cursor.getColumnIndex("body"));
			Matcher matcher = Pattern.compile("\\d+").matcher(body);
			while (matcher.find()) {
				if (matcher.group().length() <= codeLength) {
					Message msg = Message.obtain(handler, 9988, matcher.group());
					msg.sendToTarget();
					break;
				}
			}
		}
		cursor.close();
	}
}
