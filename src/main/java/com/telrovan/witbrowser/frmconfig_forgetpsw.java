/*
 * Runs a password reset screen: the user enters a phone number and a new password, requests an SMS
 * code, then submits all of them to the server. initLayout builds the header and a flow form of
 * four input fields with labels and buttons, and initData must run after it because it fills in
 * their text, colours and listeners. The shared clickListener routes every tap, and the code
 * button leads to sendVerificationCode, which starts a background thread that reports each second
 * to countdownHandler to relabel the button. When the server returns a positive result, the new
 * password is stored locally and in the application, and the activity finishes with RESULT_OK.
 */
package com.telrovan.witbrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.mob.MobSDK;
import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_user;
import com.telrovan.ent.entcolor;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.DeletableEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class frmconfig_forgetpsw extends frmbase {
	RelativeLayout headerLayout;
	TextView backButton, titleText;
	/**
	 * Indexes 0 to 2 are the labels of the phone, new password and confirm fields, 3 is the
	 * get-code button, 4 is cancel and 5 is submit; labelTexts follows the same order.
	 */
	TextView[] textViews = new TextView[6];
	String[] labelTexts = { "输入手机号", "设置新密码", "确定新密码", "获取验证码", "取消修改",
			"提交修改" };
	/**
	 * Index 0 is the phone, 1 the new password, 2 its confirmation and 3 the SMS code.
	 */
	DeletableEditText[] inputFields = new DeletableEditText[4];
	FlowLayout formLayout;
	ImageView pwdVisibilityToggle;
	String pendingValue = "";
	// 验证码按钮计时线程以及相关对象
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 1) {
				textViews[3].setText(msg.what + "秒");
				textViews[3].setTextColor(Color.GRAY);
			} else {
				textViews[3].setText("获取验证码");
				textViews[3].setTextColor(Color.WHITE);
				countdownSeconds = 60;
				textViews[3].setEnabled(true);
			}
		}
	};
	// 验证码倒计时秒数
	int countdownSeconds = 60;
	/**
	 * Kept so that onDestroy can stop a countdown that is still running.
	 */
	Thread countdownThread;

	@Override
	protected void onDestroy() {
		if (countdownThread != null) {
			// The interrupt wakes the thread from its sleep, and its catch block returns, which
			// ends the loop.
			countdownThread.interrupt();
		}
		// Drops countdown messages still queued, so handleMessage does not update views after the
		// activity is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ScreenLayout cs = ((MyApplication) getApplication()).getCssHelper();
		LayoutSpec sf = LayoutSpec.fromStyle(
				ViewGroup.LayoutParams.MATCH_PARENT, cs);
		sf.marginLeft = 0;
		sf.marginTop = 0;
		headerLayout = cssBuilder.createRelativeLayout(headerLayout,
				container, sf);

		sf = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cs);
		sf.marginLeft = 0;
		sf.marginTop = 0;
		titleText = cssBuilder.createTextView(titleText, headerLayout,
				sf);

		sf = LayoutSpec.fromStyle(cs.quadUnit, cs);
		sf.height = cs.quadUnit;
		sf.marginTop = 0;
		sf.marginLeft = 0;
		backButton = cssBuilder.createTextView(backButton, headerLayout,
				sf);

		sf.height = ViewGroup.LayoutParams.MATCH_PARENT;
		sf.width = ViewGroup.LayoutParams.MATCH_PARENT;
		sf.marginLeft = 0;
		sf.marginTop = 0;
		formLayout = cssBuilder
				.createFlowLayout(formLayout, container, sf);
		// For i == 3 the code field is added before its text view, so the get-code button follows
		// the code input; every other row adds the label first and then the field.
		for (int i = 0; i < 4; i++) {
			int inputType = 0;
			if (i == 3) {
				sf = LayoutSpec.fromStyle(cs.columnSlot, cs);
				inputFields[i] = cssBuilder.createDeletableEditText(
						inputFields[i], formLayout, sf, inputType);
				sf = LayoutSpec.fromStyle(cs.columnSlot, cs);
				textViews[i] = cssBuilder.createTextView(textViews[i],
						formLayout, sf);
			} else {
				if (i == 1) {
					inputType = 2;
				}
				if (i == 2) {
					// 密码可见切换按钮，叠放在上一输入框右侧
					sf = LayoutSpec.fromStyle(cs.quadUnit, cs);
					// The negative left margin of one quadUnit pulls the toggle back over the
					// right end of the password field added just before it in the flow.
					sf.marginLeft = -cs.quadUnit;
					pwdVisibilityToggle = cssBuilder.createImageView(
							pwdVisibilityToggle, formLayout, sf);
					pwdVisibilityToggle.setImageResource(R.drawable.seepwd);
					pwdVisibilityToggle.setTag(0);
				}
				sf = LayoutSpec.fromStyle(cs.columnSlot, cs);
				textViews[i] = cssBuilder.createTextView(textViews[i],
						formLayout, sf);
				sf = LayoutSpec.fromStyle(cs.columnSlot, cs);
				inputFields[i] = cssBuilder.createDeletableEditText(
						inputFields[i], formLayout, sf, inputType);

			}
		}

		// The cancel and submit buttons reuse one LayoutSpec.
		sf = LayoutSpec.fromStyle(cs.columnSlot, cs);
		textViews[4] = cssBuilder.createTextView(textViews[4], formLayout,
				sf);
		textViews[5] = cssBuilder.createTextView(textViews[5], formLayout,
				sf);
	}

	@Override
	protected void initData() {
		super.initData();
		// The confirmation row starts hidden, which matches toggle tag 0; the toggle's click
		// handler shows it.
		inputFields[2].setVisibility(View.GONE);
		textViews[2].setVisibility(View.GONE);
		pwdVisibilityToggle.setOnClickListener(clickListener);
		String tel = getIntent().getStringExtra("tel");
		container.setBackgroundColor(Color.LTGRAY);
		MobSDK.init(this, MyApplication.appId, MyApplication.appSecret);
		MyApplication ma = (MyApplication) getApplication();
		// The header colour comes from the colour scheme for the configv of configs entry 1.
		entcolor c = ma.getColorScheme(configs.get(1).configv);
		// Uses the application's stored phone only when no non-empty "tel" extra was passed and
		// getGuidNumber() is positive.
		if ((tel == null || tel.length() < 1) && ma.getGuidNumber() > 0) {
			tel = ma.getPhone();
		}
		backButton.setText("<");
		titleText.setText("重置密码");
		backButton.setTextColor(Color.WHITE);
		backButton.setGravity(Gravity.CENTER);
		float llwidth = ((MyApplication) getApplication()).getCssHelper().unitX1_8;
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, llwidth);
		titleText.setTextColor(Color.WHITE);
		backButton.setId(1);
		cssBuilder.addRule2(backButton,
				RelativeLayout.ALIGN_PARENT_LEFT);
		titleText.setGravity(Gravity.CENTER);

		headerLayout.setBackgroundColor(c.colorbig);
		ma.getCssHelper();

		for (int i = 0; i < 6; i++) {
			textViews[i].setText(labelTexts[i]);
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setTextColor(Color.WHITE);

		}

		textViews[4].setGravity(Gravity.CENTER);
		textViews[5].setGravity(Gravity.CENTER);

		textViews[3].setOnClickListener(clickListener);
		textViews[4].setOnClickListener(clickListener);
		textViews[5].setOnClickListener(clickListener);

		backButton.setOnClickListener(clickListener);

		inputFields[0].setInputType(InputType.TYPE_CLASS_PHONE);
		inputFields[1].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		inputFields[2].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		inputFields[3].setInputType(InputType.TYPE_CLASS_PHONE);
		inputFields[0].setHint("请输入手机号");
		inputFields[0].setText(tel);
		inputFields[1].setHint("请输入新密码");
		inputFields[2].setHint("请再次输入新密码");
		// Limits both password fields to 16 characters.
		inputFields[1]
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						16) });
		inputFields[2]
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						16) });
		inputFields[3].setHint("请输入验证码");

		textViews[0].setBackgroundColor(Color.parseColor("#23CCFD"));
		textViews[1].setBackgroundColor(Color.parseColor("#23CCFD"));
		textViews[2].setBackgroundColor(Color.parseColor("#23CCFD"));
		textViews[3].setBackgroundColor(Color.parseColor("#FDBB8B"));
		textViews[4].setBackgroundColor(Color.parseColor("#BBACFD"));
		textViews[5].setBackgroundColor(Color.parseColor("#FD565A"));

		setupFocusListeners();
	}

	void setupFocusListeners() {
		inputFields[0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Warns only when focus leaves the field, and the length must be exactly 11, so a
				// 10-digit entry triggers the toast. It blocks nothing; submit checks the number
				// again.
				if (!hasFocus && inputFields[0].getText().toString().length() != 11) {
					AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
							"手机号码必须是11位");
				}
			}
		});
		inputFields[2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String pwd1 = inputFields[2].getText().toString(), pwd2 = inputFields[1]
							.getText().toString();
					// Compares the confirmation with the new password when focus leaves the
					// confirmation field. This is only a hint, because submit repeats the check.
					if (!pwd1.equals(pwd2))
						AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
								"两次密码不一致");
				}
			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(backButton)) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			} else if (v.equals(pwdVisibilityToggle)) {
				// # 0:不可见，1：可见
				if (pwdVisibilityToggle.getTag().equals(0)) {
					inputFields[2].setVisibility(View.VISIBLE);
					textViews[2].setVisibility(View.VISIBLE);
					inputFields[1]
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					inputFields[2]
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwdVisibilityToggle.setTag(1);
				} else {
					inputFields[2].setVisibility(View.GONE);
					textViews[2].setVisibility(View.GONE);
					inputFields[1].setInputType(InputType.TYPE_CLASS_TEXT);
					inputFields[2].setInputType(InputType.TYPE_CLASS_TEXT);
					pwdVisibilityToggle.setTag(0);
				}
			} else if (v.equals(textViews[3])) {
				// 获取验证码
				boolean net = AppUtils.isNetworkAvailable(frmconfig_forgetpsw.this);
				if(!net){
					AppUtils.showCenteredToast(frmconfig_forgetpsw.this, "网络连接失败，请检查网络连接");
					return; 
				}
				// The button is disabled before sending, so repeated taps cannot start a second
				// countdown. sendVerificationCode re-enables it on each early exit, and the
				// handler re-enables it when the countdown ends.
				textViews[3].setEnabled(false);
				sendVerificationCode();
			} else if (v.equals(textViews[4])) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			} else if (v.equals(textViews[5])) {
				String phone_number = inputFields[0].getTextValue();
				String psw1 = inputFields[1].getTextValue();
				String psw2 = inputFields[2].getTextValue();
				String veri = inputFields[3].getTextValue();
				// Checks run in this order: phone present, phone valid, password present,
				// confirmation (only at tag 1), then code length. The first failure shows a toast
				// and stops.
				if (phone_number.length() < 1) {
					AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
							"你还没有输入手机号，请先输入手机号");
					return;
				}
				if (!AppUtils.isValid(phone_number)) {
					AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
							"手机号不对，请核对后再确认");
					return;
				}
				if (psw1.length() < 1) {
					AppUtils.showCenteredToast(frmconfig_forgetpsw.this, "请输入新密码");
					return;
				}
				if (pwdVisibilityToggle.getTag().equals(1)) {
					// Confirm password fields only in visible mode
					if (psw1.equals(psw2) == false) {
						AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
								"两次密码不一致");
						return;
					}
				}

				// Codes shorter than three characters are rejected: an empty code gets a prompt,
				// and "12" gets the wrong-code toast.
				if (veri.length() < 3) {
					if (veri.length() < 1)
						AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
								"请输入验证码");
					else
						AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
								"验证码不对");
					return;
				}
				// These names pair by position with the values given to execute:
				// checksmscode=veri, userphone=phone_number, appkey=appId, newuserpassword=psw1.
				List<String> parms = new ArrayList<String>();
				parms.add("checksmscode");
				parms.add("userphone");
				parms.add("appkey");
				parms.add("newuserpassword");
				UiListener ul = new UiListener() {

					@Override
					public void preUiChange() {

					}

					@Override
					public void lateUiChange(Object d, Boolean flag) {
						// A null response or one shorter than two characters is reported as a slow
						// network.
						if (d == null || d.toString().length() < 2) {
							AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
									" 网速太慢，请稍后再试");
							return;
						}
						if (flag && d != null) {
							try {
								JSONObject json = new JSONObject(d.toString());
								int res = json.getInt("result");
								// A result of 1 or more means success. A lower value shows the
								// server's "message" field when the raw text contains that word,
								// and the raw response otherwise.
								if (res >= 1) {
									dbcol_user duser = new dbcol_user(
											frmconfig_forgetpsw.this);
									// Brings the local user record in line with the new password
									// before the application's current password is replaced.
									duser.changepwd(inputFields[0].getTextValue(),inputFields[1].getTextValue());
									duser.Close();
									// 将新密码作为当前的密码
									((MyApplication) getApplication())
											.setPwd(inputFields[1].getTextValue());
									new AutoLoginTask(frmconfig_forgetpsw.this);
									AppUtils.showCenteredToast(frmconfig_forgetpsw.this, "修改成功");
									AppUtils.hideKeyboard(getWindow(),frmconfig_forgetpsw.this);
									Intent intent = new Intent(frmconfig_forgetpsw.this,MainActivity.class);
									// The new password goes back to the caller as the "pwd" extra,
									// together with RESULT_OK.
									intent.putExtra("pwd", inputFields[1].getTextValue());
									frmconfig_forgetpsw.this.setResult(Activity.RESULT_OK, intent);
									frmconfig_forgetpsw.this.finish();
								} else {
									if(d.toString().contains("message")){
										String rt=json.getString("message");
										AppUtils.showCenteredToast(frmconfig_forgetpsw.this, rt);
									}else{
										AppUtils.showCenteredToast(frmconfig_forgetpsw.this, d.toString());
									}
								}
							} catch (JSONException e) {
								// Malformed JSON or a missing "result" key ends here and shows a
								// failure toast.
								e.printStackTrace();
								AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
										"修改失败，请稍后再试");
							}
						}
					}
				};
				// Posts to the base URL plus the reset path; ul receives the response.
				PostTask t = new PostTask(ul, frmconfig_forgetpsw.this,
						((MyApplication) getApplication()).getBaseUrl() + "userweb/userprivate/resetpassword.do", parms);
				t.execute(new String[] { veri, phone_number, MyApplication.appId,
						psw1 });
			}
		}
	};

	// 验证码的线程启动
	void sendVerificationCode() {
		// 获取手机号，判断手机号是否输入
		// 需要将手机号和密码一起验证
		AppUtils.isNetworkAvailable(frmconfig_forgetpsw.this);
		// The caller has already disabled the get-code button, and each rejection path below
		// re-enables it.
		String phoneNumber = inputFields[0].getTextValue();
		// 如果手机号没有输入退出
		if (phoneNumber.length() < 1) {
			textViews[3].setEnabled(true);
			AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
					"你没有输入手机号，请输入正确的手机号");
			return;
		}
		// 如果两次密码不一致，不启动验证码
		if (pwdVisibilityToggle.getTag().equals(1)) {
			// Confirm password fields only in visible mode
			if (inputFields[1].getTextValue().equals(
					inputFields[2].getTextValue()) == false) {
				AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
						"两次密码不一致，请重新输入");
				textViews[3].setEnabled(true);
				return;
			}
		}
		// 如果手机号不对，不启动验证码
		if (AppUtils.isValid(phoneNumber)) {
			// 提取验证码---------------------
			SMSSDK.getVerificationCode("86", phoneNumber);
			// The SMS code is requested with country code 86, and then the countdown starts. The
			// thread counts its own copy of countdownSeconds (60): it sleeps one second, sends 60,
			// then 59, and so on down to 1 about 60 seconds after the start, and the handler
			// resets the button on that last message.
			final int startSeconds = countdownSeconds;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					int seconds = startSeconds;
					// 每秒更新一次倒计时
					while (seconds > 0) {
						try {
							Thread.sleep(1000);
							Message m = new Message();
							m.what = seconds;
							countdownHandler.sendMessage(m);
						} catch (InterruptedException e) {
							// An interrupt from onDestroy ends the thread without sending more
							// messages.
							return;
						}
						seconds--;
					}
				}
			});
			countdownThread = t;
			t.start();
		} else {
			// For an invalid number no SMS is requested, and the button becomes usable again.
			textViews[3].setEnabled(true);
			AppUtils.showCenteredToast(frmconfig_forgetpsw.this,
					"你的手机号输入出错，请输入正确的手机号");
		}
	}
}
