/*
 * Shows the phone's contacts as a pinyin-sorted list with a letter side bar and a running count of
 * selected people, and returns only a cancel or OK result to its caller. onCreate styles the
 * screen from stored config, then asks for READ_CONTACTS; once it is granted, loadContacts either
 * reuses the static contacts list or reads it on a worker thread. Both paths post message 100 to
 * handler, which sorts the list and binds a SortAdapter on the main thread.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.adaper.PinyinComparator;
import com.telrovan.adaper.SortAdapter;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entphoneuser;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.globle.PinyinHelper;
import com.telrovan.ui.SideBar;
import com.telrovan.ui.icheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class frmconfig_user extends FragmentActivity {
	/**
	 * Back (laytxt1) finishes with RESULT_CANCELED and confirm (laytxt2) with RESULT_OK; neither
	 * attaches result data.
	 */
	class ResultClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.laytxt1:
					frmconfig_user.this.setResult(RESULT_CANCELED);
					frmconfig_user.this.finish();
					break;
				case R.id.laytxt2:
					setResult(RESULT_OK);
					frmconfig_user.this.finish();
					break;
			}
		}
	}

	SortAdapter adapter;
	RelativeLayout headerLayout;
	TextView backButton, confirmButton, titleText;
	private ListView userListView;
	int unitSize = 0;
	private TextView userCountText;
	private TextView dialogText;
	long startTime = System.currentTimeMillis();
	ProgressDialog loadingDialog = null;

	/**
	 * Static, so a list read once is shared by every later instance of this screen, and
	 * loadContacts skips the provider query whenever it is non-empty.
	 */
	public static boolean contactsLoaded;
	public static ArrayList<entphoneuser> contacts = new ArrayList<>();

	/**
	 * Created while the activity is built on the main thread, so message 100 sent from the reader
	 * thread is handled there and may touch views; the list is sorted again before each new
	 * SortAdapter is bound.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				if (contacts == null) {
					AppUtils.showCenteredToast(frmconfig_user.this, "没有读取通讯录权限");
					return;
				}
				contacts.size();
				Collections.sort(contacts, new PinyinComparator());
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				adapter = new SortAdapter(frmconfig_user.this, contacts, unitSize, new CountListener());
				userListView.setAdapter(adapter);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the count passed to check as the selected-people label; an instance goes to each
	 * SortAdapter built in handleMessage.
	 */
	class CountListener implements icheck {
		@Override
		public void check(long count) {
			userCountText.setText("选中" + count + "人");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmtongxun_user);
		MyApplication application = (MyApplication) this.getApplication();
		unitSize = application.getCssHelper().unitPx;
		sideBar = (SideBar) this.findViewById(R.id.sild_bar);
		dialogText = (TextView) this.findViewById(R.id.txt_dialog);
		sideBar.setmTextDialog(dialogText);
		userCountText = (TextView) findViewById(R.id.txt_user_list_user_num);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Asks the adapter for the position of the touched letter's section; -1, also used
				// while no adapter is bound yet, leaves the list where it is.
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					userListView.setSelection(position);
				}
			}
		});
		headerLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		backButton = (TextView) findViewById(R.id.laytxt1);
		confirmButton = (TextView) findViewById(R.id.laytxt2);
		titleText = (TextView) findViewById(R.id.laytxt3);
		dbcol_config db = new dbcol_config(this);
		List<entconfig> lcfg = db.Getdatas(application.getGuidNumber());
		db.Close();
		// Config is applied only when more than ten entries exist: entry 4 holds the orientation
		// and entry 3 turns on full screen when it equals 1.
		if (lcfg != null && lcfg.size() > 10) {
			setScreenOrientation(lcfg.get(4).configv);
			AppUtils.setFullScreen(getWindow(), lcfg.get(3).configv == 1);
		}
		MyApplication ap = (MyApplication) getApplication();
		entcolor ec = ap.getColorScheme(lcfg.get(1).configv);
		titleText.setBackgroundColor(ec.colorbig);
		headerLayout.setBackgroundColor(ec.colorbig);
		backButton.setText("<");
		backButton.setPadding(ap.getCssHelper().unitPx, 0, 0, 0);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap.getCssHelper().unitX1_6);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap.getCssHelper().unitX1_6);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap.getCssHelper().unitX1_6);
		userCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap.getCssHelper().unitX1_4);
		userCountText.setTextColor(Color.parseColor("#CD5C5C"));
		ViewCreator.setHeight(userCountText, ap.getCssHelper().unitPx * 3);
		ViewCreator.setHeight(headerLayout, ap.getCssHelper().quadUnit);
		ViewCreator.setWidth(backButton, ap.getCssHelper().tinySpace);
		ViewCreator.setWidth(confirmButton, ap.getCssHelper().tinySpace);
		userListView = (ListView) findViewById(R.id.list_view_user_list);
		backButton.setOnClickListener(new ResultClickListener());
		confirmButton.setOnClickListener(new ResultClickListener());
		requestContactsPermission();
		return;
	}

	void loadContacts() {
		// A non-empty cached list is posted straight to handler; otherwise the provider is queried
		// on a new thread while a progress dialog is shown.
		if(contacts!=null && contacts.size()>=1) {
			handler.sendEmptyMessage((int) (100));
		}else {
			loadingDialog = AppUtils.showProgressDialog(this, "打开通讯录中……");
			new Thread(new Runnable() {
				@Override
				public void run() {
					startTime = System.currentTimeMillis();
					readContacts();
					handler.sendEmptyMessage((int) (100));

				}
			}).start();
		}
	}

	void requestContactsPermission() {
		// Below API 23 the permission is granted at install time, so loading starts directly; from
		// 23 on it is requested at runtime with request code 10, answered in
		// onRequestPermissionsResult.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 10);
			} else {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					AppUtils.showCenteredToast(this, "读取通讯录权限拒绝");
				} else {
					loadContacts();
				}
			}
		} else {
			loadContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10) {
			// An empty grantResults means the request was interrupted, and is treated like a
			// denial.
			if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				AppUtils.showCenteredToast(this, "无法读取通讯录、请开启读通讯录权限");
			} else {
				loadContacts();
			}
		}
	}

	private SideBar sideBar;

	/**
	 * Runs on the worker thread. Builds a fresh list from phone rows ordered by the provider's
	 * sort_key and swaps it into contacts only at the end, so the static list is never seen half
	 * filled.
	 */
	private void readContacts() {
		if (contacts == null) {
			contacts = new ArrayList<entphoneuser>();
		}
		contactsLoaded = true;
		ArrayList<entphoneuser> list = new ArrayList<entphoneuser>();
		// 获取提供给客户机的内容提供者
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
				"sort_key");
		if (cursor == null) {
			handler.sendEmptyMessage(100);
			return;
		}

		int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		// Each phone row becomes one entry, so a person with two numbers appears twice; rows
		// lacking a name or number, or failing AppUtils.isValid after spaces are removed, are
		// dropped.
		while (cursor.moveToNext()) {
			entphoneuser p = new entphoneuser();
			p.m_name = cursor
					.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			if (p.m_name == null) {
				continue;
			}
			p.m_pycode = PinyinHelper.getPinyinInitials(p.m_name);
			p.m_check = false;
			String runtimet = cursor.getString(index);
			if (runtimet == null) {
				continue;
			}
			String phoneNumber = runtimet.replaceAll(" ", "");
			if (AppUtils.isValid(phoneNumber) == false)
				continue;
			p.m_phone = normalizePhone(phoneNumber);
			list.add(p);
		}
		contacts = list;
		cursor.close();
	}

	private boolean containsPhone(ArrayList<entphoneuser> contacts, String phoneNumber) {
		for (int i = 0; i < contacts.size(); i++) {
			if (phoneNumber.equals(contacts.get(i).m_phone)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for strings of at least 11 characters starting with 1, such as 13900001111; a shorter
	 * one such as 1390000 fails.
	 */
	public static boolean isMobileNumber(String str_num) {
		return str_num.length() >= 11 && str_num.startsWith("1");
	}

	/**
	 * Removes dashes, then one leading +86 or 86, then spaces; null yields an empty string.
	 * Example: +86-139-0000-1111 becomes +8613900001111 and then 13900001111.
	 */
	public static String normalizePhone(String date) {
		String tem = "";
		if (date != null) {
			System.out.println(date);
			tem = date.replaceAll("-", ""); // 去掉"-"横线
			if (tem.startsWith("+86")) {
				tem = tem.substring(3);
			} else if (tem.startsWith("86")) {
				tem = tem.substring(2);
			} else if (tem.startsWith("86")) {
				tem = tem.substring(2);
			}
			tem = tem.replace(" ", "");
		}
		return tem;
	}

	/**
	 * Negative values select full-sensor rotation; any other value is passed on as an ActivityInfo
	 * orientation constant.
	 */
	public void setScreenOrientation(int orentation) {
		if (orentation < 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		else
			setRequestedOrientation(orentation);
	}
}
