/*
 * Lets a logged-in user recommend a URL and a name to friends, either through a share link or
 * through SMS invitations. The share path packs the user's encoded phone, guid, URL and name into
 * JSON, base64-encodes it after a fragment marker on shareUrl, and hands the link to Sharemsg. The
 * SMS path goes as follows. Recipients are typed into inputs[2] or picked from a companion
 * contacts app or the in-app user list, and each pick appears as a "[name]," token. On send, the
 * tokens are resolved to numbers through the static frmconfig_user.contacts list. The server is
 * asked which numbers already belong to members, and the rest get an invitation post followed by
 * an SMS. initData styles and wires the views that initLayout creates, and the receivers
 * registered in onResume report SMS results and close the screen after a success.
 */
package com.telrovan.witbrowser;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entphoneuser;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.mywebview.Sharemsg;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.DeletableEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmconfig_tuijian extends frmbase {
	TextView contactsButton;
	ScrollView scrollView;
	LinearLayout contentLayout;
	RelativeLayout titleBar;
	TextView qrHintText;
	TextView titleText;
	TextView tipText;
	TextView descText;
	ImageView helpIcon;
	ImageView shareWechatIcon;
	ImageView shareQqIcon;
	ImageView shareWxCircleIcon;
	ImageView shareQzoneIcon;
	ImageView urlIcon;
	TextView backButton;
	SmsResultReceiver sendReceiver;
	SmsResultReceiver deliveredReceiver;
	TextView sendButton;
	RelativeLayout shareRow;
	LinearLayout phoneRow;
	LinearLayout urlRow;
	TextView scanButton;
	/**
	 * Both action names are shared by the PendingIntents built in sendInvitation and the
	 * IntentFilters registered in onResume, so they must stay identical or the receivers never
	 * fire.
	 */
	private static String sendActionName="SMS_SEND_ACTIOIN";
	private static String deliveredActionName ="SMS_DELIVERED_ACTION";
	/**
	 * inputs[0] holds the recommended URL, inputs[1] the company or blog name, and inputs[2] the
	 * recipients as raw numbers or "[name]" tokens separated by commas.
	 */
	DeletableEditText inputs[]=new DeletableEditText[3];
	/**
	 * Filled by appendContact, which checks contains first so each picked phone appears once.
	 */
	List<String> selectedPhones=new ArrayList<String>();
	/**
	 * One listener serves every clickable view and picks the branch by comparing the clicked view
	 * with the fields.
	 */
	android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.equals(backButton)) {
				// The caller gets configt -100 and configv set to the back button's id, which
				// initData sets to 1, packed under the key "confg".
				entconfig cfg=new entconfig();
				cfg.configt=-100;
				cfg.configv=v.getId();
				Intent intent =new Intent(frmconfig_tuijian.this,Frmdeskmain.class);
				Bundle bd=new Bundle();
				bd.putSerializable("confg", cfg);
				intent.putExtras(bd);
				frmconfig_tuijian.this.setResult(RESULT_OK,intent);
				AppUtils.hideKeyboard(getWindow(), frmconfig_tuijian.this);
				finish();
			}else if(v.equals(shareQqIcon)||v.equals(shareWechatIcon)||v.equals(shareQzoneIcon)||v.equals(shareWxCircleIcon)) {
				// The tag holds the share type 0 to 3 that initData assigns to each icon, and an
				// untagged view is ignored.
				if(v.getTag()==null) return;
				int type=AppUtils.parseIntSafe(v.getTag().toString());
				MyApplication vapp= (MyApplication) getApplication();
				String phone=vapp.getPhone();
				// A stored phone shorter than 10 characters is treated as not logged in, and a URL
				// shorter than 10 characters is rejected the same way below.
				if(phone.length()<10) {
					AppUtils.showCenteredToast(frmconfig_tuijian.this, "没登录");
					return;
				}
				String url=inputs[0].getText().toString();
				if(url.length()<10) {
					AppUtils.showCenteredToast(frmconfig_tuijian.this, "没有推荐网址");
					return;
				}
				// The link carries the encoded form of the user's own phone rather than the raw
				// number.
				String retCode=encodeInviteCode(phone);
				JSONObject retObj=new JSONObject();
				try {
					retObj.put("user_phone", retCode);
					retObj.put("user_guid", vapp.getGuid());
					retObj.put("tj_url", url);
					retObj.put("name", inputs[1].getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON is base64-encoded and appended after "#wit_TJ$", so everything after
				// that marker is the payload.
				String nUrl=AppUtils.base64Encode(retObj.toString());
				String finalUrl=shareUrl+"#wit_TJ$"+nUrl;
				Log.w("zfda",finalUrl);
				new Sharemsg(frmconfig_tuijian.this, "慧脑浏览器=以您为中心的超级APP", finalUrl, "http://www." +
 	                "vendor.example/img/ico/wit_b.jpg", "让最优秀的互联网资源和应用尽在您的掌控中!",type);
			}else if(v.equals(scanButton)) {
				openScanner();

			}else if(v.equals(helpIcon)) {
			 	frm_loadweb.homeUrl="http://www.vendor.example/help/h_0.html#h10";
 	    		frm_loadweb.pageTitle="帮助文档";
 	    		Intent intent =new Intent(frmconfig_tuijian.this,frm_loadweb.class);
 	    		startActivity(intent);
			}else if ( v.equals(contactsButton)) {
				requestContactsThenPick();
			} else if ( v.equals(sendButton)) {
				// Fewer than 2 characters counts as no recipient.
				String itext= inputs[2].getText().toString();
				if(itext.length()<2) {
					AppUtils.showCenteredToast(frmconfig_tuijian.this, "没有选择用户");
					return;
				}
				// Without SEND_SMS the permission is requested with code 1 and the click ends.
				// onRequestPermissionsResult passes code 1 to super only, so the user taps send
				// again after granting.
				if(ContextCompat.checkSelfPermission(frmconfig_tuijian.this,
						Manifest.permission.SEND_SMS)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(frmconfig_tuijian.this,
							new String[] { Manifest.permission.SEND_SMS },
							1);
					AppUtils.showShortToast(frmconfig_tuijian.this, "需要发送短信权限");
					return;
				}
				List<String> phones=new ArrayList<String>();
				// Each piece is either a "[name]" token or a typed number, and parsePhone resolves
				// both. Results of 6 characters or fewer, including the "" returned for unknown
				// input, are dropped. For example, "[Team],13800000000," splits into "[Team]" and
				// "13800000000", because String.split discards the trailing empty piece left by
				// appendContact's final comma.
				if(itext.contains(",")){
					String[] phones2=itext.split(",");
					for(String s:phones2) {
						String sp=parsePhone(s);
						Log.w("plog1", sp);
						Log.w("plog2", s);
						if(sp.length()>6) {
							phones.add(sp);
						}
					}
				}else {
					String sp=parsePhone(itext);
					if(sp.length()>6) {
						phones.add(sp);
					}
				}
				// Numbers are not texted directly: inviteMembers first removes those the server
				// reports as existing members.
				inviteMembers(phones);
			}
		}
	};
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Rebuilt after every edit of inputs[0] or inputs[1]. initData hides tipText, so the
			// text is kept even though it is not shown.
			tipText.setText("跨终端超级浏览器，取代众多APP！单击www.vendor.example下载。自动收藏"+inputs[0].getTextValue()+";"+inputs[1].getTextValue());
			
		}
	};
	String shareUrl="http://www.vendor.example/b/tuijianb.html";
	@Override
	protected void initLayout() {
		
		super.initLayout();
		List<Object> cssKeys = new ArrayList<>();
		cssKeys.add("");
		cssKeys.add("");
		cssKeys.add("");
		cssKeys.add("");
		MyApplication kapp = (MyApplication) this.getApplication();
		ScreenLayout cssHelper = kapp.getCssHelper();
		// lp is one mutable object that is reset with fromStyle only at some steps. Fields set for
		// one view carry over to every later view that reuses lp without a reset, so the order of
		// assignments here decides each view's size and margins.
		LayoutSpec lp = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, cssHelper);
		lp.marginLeft=0;
		lp.marginTop=0;
		titleBar = cssBuilder.createRelativeLayout(
				titleBar, container,lp);
		lp = LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, cssHelper);
		lp.marginLeft=0;
		lp.marginTop=0;
		titleText = cssBuilder.createTextView(titleText,
				titleBar, lp);
		// The help icon is a quadUnit square, and initData pins it to the right of the title bar.
		lp.height=cssHelper.quadUnit;
		lp.width=cssHelper.quadUnit;
		lp.marginRight=0;
		lp.marginTop=0;
		helpIcon =cssBuilder.createImageView(helpIcon, titleBar, lp);
		lp = LayoutSpec.fromStyle(cssHelper.quadUnit, cssHelper);
		lp.marginLeft=0;
		lp.marginTop=0;
		backButton = cssBuilder.createTextView(backButton,
				titleBar, lp);
		// The scroll view and its content column fill the container. Orientation 1 equals
		// LinearLayout.VERTICAL, so the content rows stack top to bottom.
		lp.height= LayoutParams.MATCH_PARENT;
		
		lp.width= LayoutParams.MATCH_PARENT;
		lp.marginLeft=0;
		lp.marginTop=0;
		scrollView=cssBuilder.createScrollView(scrollView, container, lp);
		contentLayout=cssBuilder.createOrientedLinearLayout(contentLayout, scrollView, lp, 1);
		
		lp=LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, cssHelper);
		lp.marginLeft=0;
		lp.marginRight=0;
		lp.height=LayoutParams.WRAP_CONTENT;
		descText=cssBuilder.createTextView(descText, contentLayout, lp);
		lp.marginTop=cssHelper.unitPx;
		lp.marginRight=cssHelper.unitPx;
		lp.marginLeft=cssHelper.unitPx;
		lp.height=LayoutParams.WRAP_CONTENT;
		tipText=cssBuilder.createTextView(tipText, contentLayout, lp);
		lp.height=cssHelper.quadUnit;
		lp.marginLeft=0;
		lp.marginTop=cssHelper.unitPx;
		lp.marginRight=0;
		urlRow=cssBuilder.createOrientedLinearLayout(urlRow,contentLayout,lp,LinearLayout.HORIZONTAL);
		lp=LayoutSpec.fromStyle(cssHelper.eightTenthMargin, cssHelper);
		lp.height=LayoutParams.MATCH_PARENT;
		lp.marginTop=0;
		// The URL field's width is the full helper width minus tinySpace, and the scan button
		// follows it in the same horizontal row.
		lp.width=cssHelper.width-cssHelper.tinySpace;
		inputs[0]=cssBuilder.createDeletableEditText(inputs[0], urlRow, lp, 0);
		inputs[0].setPadding(cssHelper.unitPx, 0, cssHelper.halfUnit, 0);
		lp=LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, cssHelper);
		lp.marginTop=0;
		lp.height=cssHelper.quadUnit;
		lp.width=cssHelper.quadUnit;
		lp.marginLeft=0;
		lp.marginRight=cssHelper.unitPx;
		scanButton=cssBuilder.createTextView(scanButton, urlRow, lp);
		lp=LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);
		inputs[1]=cssBuilder.createDeletableEditText(inputs[1], contentLayout, lp, 0);
		inputs[1].setPadding(cssHelper.unitPx, 0, cssHelper.halfUnit, 0);
		lp=LayoutSpec.fromStyle(cssHelper.eightTenthMargin, cssHelper);
		lp.width=LayoutParams.MATCH_PARENT;
		lp.marginLeft=0;
		lp.marginRight=cssHelper.unitPx;
		lp.height=LayoutParams.WRAP_CONTENT;
		// The phone row holds inputs[2] and the contacts button side by side, and inputs[2] grows
		// in height as tokens are appended.
		phoneRow=cssBuilder.createOrientedLinearLayout(phoneRow, contentLayout, lp, LinearLayout.HORIZONTAL);
		lp=LayoutSpec.fromStyle(cssHelper.eightTenthMargin, cssHelper);
		lp.width=cssHelper.width-cssHelper.tinySpace;
		lp.marginTop=0;
		lp.height=LayoutParams.WRAP_CONTENT;
		inputs[2]=cssBuilder.createDeletableEditText(inputs[2], phoneRow, lp, 0);
		lp=LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, cssHelper);
		lp.marginTop=0;
		lp.marginLeft=0;
		lp.height=cssHelper.quadUnit;
		lp.width=cssHelper.quadUnit;
		contactsButton = cssBuilder.createTextView(contactsButton,
				phoneRow, lp);
		lp=LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);
		sendButton = cssBuilder.createTextView(sendButton,
				contentLayout, lp);
		lp=LayoutSpec.fromStyle(LayoutParams.MATCH_PARENT, cssHelper);
		// The share row is 16 units high. It holds a 12-unit URL icon in the centre and four
		// 6-unit share icons, whose corners are set by the addRule2 calls below.
		lp.height=cssHelper.unitPx*16;
		shareRow=cssBuilder.createRelativeLayout(shareRow, contentLayout, lp);
		// Despite its name, this value is the left margin that centres the 12-unit icon
		// horizontally. For example, width 1080 and unitPx 30 give (1080-360)/2 = 360.
		// CENTER_IN_PARENT is also applied afterwards.
		int topMargin=(cssHelper.width-cssHelper.unitPx*12)/2;
		lp=LayoutSpec.fromStyle(cssHelper.unitPx*12, cssHelper);
		lp.height=cssHelper.unitPx*12;
		lp.marginLeft=topMargin;
		urlIcon = cssBuilder.createImageView(urlIcon,
				shareRow, lp);
		cssBuilder.addRule2(urlIcon, RelativeLayout.CENTER_IN_PARENT);
		lp=LayoutSpec.fromStyle(cssHelper.unitPx*6, cssHelper);
		lp.height=cssHelper.unitPx*6;
		lp.marginLeft=0;
		// Both left icons share the same lp, so they get identical size and margins and differ
		// only by their top and bottom alignment rules.
		shareQqIcon =cssBuilder.createImageView(shareQqIcon, shareRow, lp);
		shareWechatIcon =cssBuilder.createImageView(shareWechatIcon, shareRow, lp);
		lp=LayoutSpec.fromStyle(cssHelper.unitPx*6, cssHelper);
		lp.height=cssHelper.unitPx*6;
		lp.marginLeft=0;
		// The two right-hand icons get a one-unit right margin so they do not touch the row's
		// edge.
		lp.marginRight=cssHelper.unitPx;
		shareQzoneIcon =cssBuilder.createImageView(shareQzoneIcon, shareRow, lp);
		shareWxCircleIcon =cssBuilder.createImageView(shareWxCircleIcon, shareRow, lp);
		shareQqIcon.setImageResource(R.drawable.umeng_socialize_qq_on);
		shareWechatIcon.setImageResource(R.drawable.umeng_socialize_wechat);
		shareQzoneIcon.setImageResource(R.drawable.umeng_socialize_qzone_on);
		shareWxCircleIcon.setImageResource(R.drawable.umeng_socialize_wxcircle);
		cssBuilder.addRule2(shareQqIcon, RelativeLayout.ALIGN_PARENT_LEFT);
		cssBuilder.addRule2(shareQqIcon, RelativeLayout.ALIGN_PARENT_TOP);
		cssBuilder.addRule2(shareWechatIcon, RelativeLayout.ALIGN_PARENT_LEFT);
		cssBuilder.addRule2(shareWechatIcon, RelativeLayout.ALIGN_PARENT_BOTTOM);
		cssBuilder.addRule2(shareQzoneIcon, RelativeLayout.ALIGN_PARENT_RIGHT);
		cssBuilder.addRule2(shareQzoneIcon, RelativeLayout.ALIGN_PARENT_TOP);
		cssBuilder.addRule2(shareWxCircleIcon, RelativeLayout.ALIGN_PARENT_RIGHT);
		cssBuilder.addRule2(shareWxCircleIcon, RelativeLayout.ALIGN_PARENT_BOTTOM);
		// lp still carries the 6-unit width set for the icons, so the width is overridden to
		// MATCH_PARENT for the full-width QR hint line.
		lp.height=cssHelper.quadUnit;
		lp.marginTop=0;
		lp.marginLeft=0;
		lp.width = LayoutParams.MATCH_PARENT;
		qrHintText=cssBuilder.createTextView(qrHintText, contentLayout, lp);
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 500 is the in-app user list, which marks picks by setting m_check on the shared
		// static contacts. Every checked entry is appended as a token.
		if(requestCode == 500) {
			if(resultCode==RESULT_OK) {
				for(int i=0;i<frmconfig_user.contacts.size();i++) {
					if(frmconfig_user.contacts.get(i).m_check) {
						
						appendContact(frmconfig_user.contacts.get(i));
						
					}
				}
				// Moves the cursor to the end of the appended tokens.
				inputs[2].setSelection(inputs[2].getText().toString().length());
			}
		}else if(requestCode==600) {
			
				// Code 600 is the companion contacts app. Result -3 reports an account mismatch.
				// Result 1 carries retJson, where null or "0" means that app is not logged in and
				// falls back to the in-app list. Text shorter than 12 characters means nothing was
				// picked, and anything longer is parsed as a JSON array of picked users. The
				// returns in this branch skip super.onActivityResult.
				if(resultCode==-3) {
					AppUtils.showCenteredToast(frmconfig_tuijian.this, "慧联系和慧上网账户不一致");
					return;
				} else if(resultCode==1) {
					String retJson=data.getStringExtra("retJson");
					if(retJson==null||retJson.equals("0")) {
						Log.w("nolog", "nono");
						AppUtils.showCenteredToast(frmconfig_tuijian.this, "慧联系没有登录");
						openUserList();
						return;
					}else if(retJson==null||retJson.length()<12) {
						AppUtils.showCenteredToast(frmconfig_tuijian.this, "没有选中用户");
						return;
					} else {
						try {
							// Companion picks are added to the same static list that parsePhone
							// searches, so their tokens can later be resolved back to numbers.
							if(frmconfig_user.contacts==null) {
								frmconfig_user.contacts = new ArrayList<entphoneuser>();
							}
							JSONArray contactsJson= new JSONArray(retJson);
							for(int ii=0;ii< contactsJson.length();ii++) {
								entphoneuser aphone=new entphoneuser();
								aphone.m_phone=contactsJson.getJSONObject(ii).getString("user_phone");
								aphone.m_name=contactsJson.getJSONObject(ii).getString("per_full_name");
								aphone.m_check=true;
								frmconfig_user.contacts.add(aphone);
								appendContact(aphone);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					return;
				}
		}else  if(requestCode==1000) {
			// Code 1000 is the QR scanner, whose "data" extra replaces the URL field.
			if (resultCode == RESULT_OK) {
				String type=data.getStringExtra("type");
				String scanCode=data.getStringExtra("data");
				inputs[0].setText(scanCode);;
				Log.w("datafae", scanCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Appends "[name]," to whatever inputs[2] already holds. A comma inside a name is replaced
	 * with '.' on the shared entry itself, so the token does not split at send time and parsePhone
	 * still finds the entry by its changed name. For example, "A,B" becomes "[A.B],".
	 */
	void appendContact(entphoneuser one) {
		String oldText=inputs[2].getText().toString();
		if(one.m_name.contains(",")){
			one.m_name=one.m_name.replace(',', '.');
		}
		if(!selectedPhones.contains(one.m_phone)) {
			selectedPhones.add(one.m_phone);
		}
		oldText+="["+one.m_name+"],";
		inputs[2].setText(oldText);
	}

	@Override
	protected void initData() {
		
		super.initData();
		scanButton.setBackgroundResource(R.drawable.witeye2);
		scanButton.setTextColor(Color.BLACK);
		scanButton.setGravity(Gravity.CENTER);
		scanButton.setOnClickListener(clickListener);
		qrHintText.setGravity(Gravity.CENTER);
		qrHintText.setText("扫二维码下APP");
		qrHintText.setTextColor(Color.RED);
		// These tags are the share types read in the click handler and passed to Sharemsg.
		shareQqIcon.setTag(0);
		shareWechatIcon.setTag(3);
		shareQzoneIcon.setTag(1);
		shareWxCircleIcon.setTag(2);
		shareQqIcon.setOnClickListener(clickListener);
		shareWechatIcon.setOnClickListener(clickListener);
		shareQzoneIcon.setOnClickListener(clickListener);
		shareWxCircleIcon.setOnClickListener(clickListener);
		urlIcon.setImageResource(R.drawable.witurl2);
		inputs[0].setHint("输入你要推荐给朋友的网址");
		inputs[1].setHint("输入你的公司名称或博客名称");
		inputs[2].setHint("请输入手机号或选择发送对象");
		inputs[0].addTextChangedListener(textWatcher);
		inputs[1].addTextChangedListener(textWatcher);
		inputs[0].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		helpIcon.setImageResource(R.drawable.help);
		cssBuilder.addRule2(helpIcon, RelativeLayout.ALIGN_PARENT_RIGHT);
		container.setBackgroundColor(Color.parseColor("#ffffdd"));
		sendButton.setBackgroundColor(Color.RED);
		sendButton.setText("发送");
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setTextColor(Color.WHITE);
		sendButton.setOnClickListener(clickListener);
		helpIcon.setOnClickListener(clickListener);
		MyApplication appm = (MyApplication) this.getApplication();
		// The title bar colour comes from the scheme selected by the second entry of configs.
		entcolor color = appm.getColorScheme(configs.get(1).configv);
		contactsButton.setBackgroundResource(R.drawable.abm);
		inputs[2].setMinHeight(appm.getCssHelper().quadUnit);
		contactsButton.setOnClickListener(clickListener);
		contactsButton.setTextColor(Color.BLACK);

		contactsButton.setGravity(Gravity.CENTER);
		backButton.setText("<");
		// Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so unitX1_8 is applied as raw pixels.
		backButton.setTextSize(0, appm.getCssHelper().unitX1_8);
		titleText.setText("推荐给好友");
		backButton.setTextColor(Color.WHITE);
		titleText.setTextColor(Color.WHITE);
		tipText.setPadding(appm.getCssHelper().unitPx, 0, 0, 0);
		tipText.setText("跨终端超级浏览器，取代众多APP！单击www.vendor.example下载。自动收藏你推荐的网址");
		descText.setText("        输入你要推荐的网址（公司网站、商城或个人博客），发送或分享给朋友后，该网址可自动保存在对方的收藏夹中；若对方还没安装慧脑浏览器，则注册成功后双方均可获得2000慧币的奖励");
		descText.setLineSpacing(1.25f, 1.25f);
		tipText.setLineSpacing(1.25f, 1.25f);
		tipText.setBackgroundColor(Color.parseColor("#BDFFFE"));
		tipText.setTextColor(Color.BLACK);
		tipText.setVisibility(View.GONE);
		descText.setBackgroundColor(0);
		descText.setTextColor(Color.BLACK);
		descText.setPadding(appm.getCssHelper().unitPx,
				0, appm.getCssHelper().unitPx, 0);
		// This id is what the back branch returns as configv.
		backButton.setId(1);
		cssBuilder.addRule2(backButton,
				RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setGravity(Gravity.CENTER);
		titleText.setGravity(Gravity.CENTER);
		titleBar.setBackgroundColor(color.colorbig);
		backButton.setOnClickListener(clickListener);
	}

	/**
	 * A string starting with '[' has its first and last characters stripped and is matched against
	 * contact names. The first match is unchecked and its phone returned, so "[Team]" looks up
	 * "Team". Any other input longer than 7 characters is returned unchanged when AppUtils.isValid
	 * accepts it. Every other case yields "".
	 */
	String parsePhone(String input) {
		if(input.length()>0&&input.charAt(0)=='[') {
			String nName=input.substring(1, input.length()-1);
			if(frmconfig_user.contacts!=null) {
				int len=frmconfig_user.contacts.size();
				for(int i=0;i<len;i++) {
					if(frmconfig_user.contacts.get(i).m_name.equals(nName)) {
						frmconfig_user.contacts.get(i).m_check=false;
						return frmconfig_user.contacts.get(i).m_phone;
					}
				}
			}
		}else if(input.length()>7) {
			if(AppUtils.isValid(input)) {
				return input;
			}
		}
		return "";
	}
	/**
	 * Parses the decimal string as a long and emits base-64 digits from the 64-character table,
	 * least significant first. For example, 4100 = 1·4096 + 0·64 + 4 gives the characters at
	 * indices 4, 0 and 1, in that order. Zero or a negative value skips the loop, and non-numeric
	 * input is caught, so both return "".
	 */
	public static String encodeInviteCode(String codes) {
		String result="";
		try {
			char[] digits="klmU7yTQOvMdeWKBgN8AXa4jPt3V1u2xZYJp6E$zirFq0GLwRh95fbDsnCI#coSH".toCharArray();
			long argCode=Long.parseLong(codes);
			while (argCode>0) {
				result+=digits[(int)(argCode%64)];
				argCode=(long)(argCode/64);
				
			}
		}catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Strips the brackets from a "[name]" token and rejects numbers shorter than 7 characters. It
	 * posts an invitation whose code is encoded from the invited number, and texts that number
	 * only after the server accepts.
	 */
	void sendInvitation(String phone,String name) {
		if(name.charAt(0)=='[') {
			name=name.substring(1, name.length()-1);
		}
		if(phone==null||phone.length()<7) {
			AppUtils.showCenteredToast(frmconfig_tuijian.this, "号码错误");
			return;
		}
		String retCode=encodeInviteCode(phone);
		MyApplication vapp= (MyApplication) getApplication();
		// These are the POST parameter names, paired by position with the eight values passed to
		// execute. The username slot gets the literal "wz", and the memo gets "url,name" built
		// from the two input fields.
		List<String> header= new ArrayList<String>();
		header.add("token");
		header.add("userguid");
		header.add("userphone");
		header.add("username");
		header.add("invitationphone");
		header.add("invitationname");
		header.add("invitationcode");
		header.add("invitationmemo");
		String curText=inputs[0].getTextValue()+","+inputs[1].getTextValue();
		String url=vapp.getBaseUrl()+"mavenwitlinkweb/user/invitation.do";
		
		new PostTask(new UiListener() {

			@Override
			public void lateUiChange(Object data, Boolean isSuccess) {
				if(data==null) {
					AppUtils.showCenteredToast(frmconfig_tuijian.this, "网络连接失败");
					return;
				}
				if(isSuccess) {
					int result=-1;
					try {
						JSONObject retObj = new JSONObject(data.toString());
						result=retObj.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A result of 1 or more counts as accepted. A missing or unparsable result
					// stays -1 and shows the failure toast with the raw response.
					if(result>=1) {
						String iMsg="跨终端超级浏览器，取代众多APP单击\r\nvendor.example下载\r\n可查看［"+inputs[1].getTextValue()+"］邀请码["+retCode+"]";
						// The name part is omitted when inputs[1] is empty.
						if(inputs[1].getTextValue().length()<=0)
							iMsg="跨终端超级浏览器，取代众多APP单击 vendor.example下载["+retCode+"]";
						SmsManager sm=SmsManager.getDefault();
						Intent sentIntent=new Intent(sendActionName);
						Intent deliveredIntent=new Intent(deliveredActionName);
						PendingIntent sentPI=PendingIntent.getBroadcast(frmconfig_tuijian.this,0,sentIntent,0);
						PendingIntent deliveredPI=PendingIntent.getBroadcast(frmconfig_tuijian.this,0,deliveredIntent,0);
						// 70 characters is the single-message limit for UCS-2 text such as
						// Chinese. Longer text is split by divideMessage, and every part gets the
						// same sent and delivered PendingIntent.
						if(iMsg.length()>70) {
							ArrayList<String> texts=sm.divideMessage(iMsg);
							ArrayList<PendingIntent> sentPIs=new ArrayList<PendingIntent>();
							ArrayList<PendingIntent> deliveredPIs=new ArrayList<PendingIntent>();
							for(String text : texts){ 
								sentPIs.add(sentPI);
								deliveredPIs.add(deliveredPI);
							}
							sm.sendMultipartTextMessage(phone, null, texts, sentPIs, deliveredPIs);
						}else{
							sm.sendTextMessage(phone, null, iMsg, sentPI, deliveredPI);
						}
					}else {
						AppUtils.showCenteredToast(frmconfig_tuijian.this, "发送失败" +  data.toString());
					}
				}
			}
			
			@Override
			public void preUiChange() {
				
			}
		}, frmconfig_tuijian.this, url, header).execute(vapp.getTooken(),""+vapp.getGuid(),vapp.getPhone(),"wz",phone,name,retCode,curText);
	}
	
	void openContactPicker() {
		// The companion app is launched only when it is installed and signed with the same key as
		// this app. It then receives the user's phone, password and guid as extras and answers
		// with request code 600.
		if(isPackageInstalled(this, "com.telrovan.witcontact")&&getPackageManager().checkSignatures(getPackageName(), "com.telrovan.witcontact")==PackageManager.SIGNATURE_MATCH) {
			MyApplication vapp= (MyApplication) getApplication();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("type", 1);
			intent.putExtra("user",vapp.getPhone());
			intent.putExtra("pwd", vapp.getPwd());
			intent.putExtra("guid", vapp.getGuid());
			intent.putExtra("isEasy", false);
			ComponentName comp=new ComponentName("com.telrovan.witcontact",
					"com.telrovan.witcontact"+".WitcontactMainActivity");
			intent.setComponent(comp);
			startActivityForResult(intent, 600);
		} else {
			openUserList();
		}
	}
	/**
	 * When frmconfig_user reports its contacts as not loaded, the stale static list is emptied.
	 * Every remaining entry is then unchecked, so that on result 500 only the newly picked
	 * contacts come back checked.
	 */
	void openUserList() {
		if(!frmconfig_user.contactsLoaded&&frmconfig_user.contacts!=null) {
			frmconfig_user.contacts.clear();
		}
		if(frmconfig_user.contacts!=null&&frmconfig_user.contacts.size()>0) {
			int len= frmconfig_user.contacts.size();
			for(int i=0;i<len;i++) {
				frmconfig_user.contacts.get(i).m_check=false;
			}
		}
		
		Intent intent = new Intent(this, frmconfig_user.class);
		startActivityForResult(intent, 500);
	}
	
	 @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                           int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        // Only code 10, the contacts request from requestContactsThenPick, is handled here,
	        // and a grant continues straight to the picker.
	        switch (requestCode) {
	            case 10:// 请求读通讯录权限
	                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
	                	openContactPicker();
	                }else{
	                	AppUtils.showCenteredToast(frmconfig_tuijian.this, "读通讯录权限拒绝");
	                }
	                return;
	            default:
	                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        }
	    }
	 
	 void requestContactsThenPick() {
		  // Runtime permissions exist only from API 23. Older systems grant READ_CONTACTS at
		  // install, so the picker opens directly.
		  if (Build.VERSION.SDK_INT >= 23) { 

			        if (ContextCompat.checkSelfPermission(this,
			                Manifest.permission.READ_CONTACTS)
			                != PackageManager.PERMISSION_GRANTED) {

			            ActivityCompat.requestPermissions(this,
			                    new String[] { Manifest.permission.READ_CONTACTS },
			                    10);
			        } else {
			            openContactPicker();
			        } } else  openContactPicker(); 
	 }
	
	public boolean isPackageInstalled(Context context, String packageName) {
	    if (packageName == null || "".equals(packageName))
	        return false;
	    try {
	    	 // getApplicationInfo throws NameNotFoundException for a package that is not
	    	 // installed, and that exception maps to false.
	    	 return context.getPackageManager().getApplicationInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	   
	}
	
	void openScanner() {
		// The permission check and request go through Frmdeskmain.instance, so the grant result
		// (code 130) is delivered to that activity. The scanner itself is started from this
		// activity, so its result returns here as code 1000.
		if (Build.VERSION.SDK_INT >= 23) { 

	        if (ContextCompat.checkSelfPermission(Frmdeskmain.instance,
	                Manifest.permission.CAMERA)
	                != PackageManager.PERMISSION_GRANTED) {
	        	AppUtils.showCenteredToast(Frmdeskmain.instance, "请授权启动摄像头的权限");
	            ActivityCompat.requestPermissions(Frmdeskmain.instance,
	                    new String[] { Manifest.permission.CAMERA },
	                    130);
	        } else {
	        	Intent intent = new Intent(Frmdeskmain.instance, CaptureActivity.class);
	        	startActivityForResult(intent, 1000);
	        }
		} else {
			Intent intent = new Intent(Frmdeskmain.instance, CaptureActivity.class);
        	startActivityForResult(intent, 1000);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// the receivers are registered once and unregistered in onDestroy
		if(sendReceiver==null) {
			IntentFilter sendfilter=new IntentFilter(sendActionName);
			sendReceiver=new SmsResultReceiver();
			this.registerReceiver(sendReceiver, sendfilter);
			IntentFilter deliveredFilter=new IntentFilter(deliveredActionName);
			deliveredReceiver=new SmsResultReceiver();
			this.registerReceiver(deliveredReceiver, deliveredFilter);
		}
		Log.w("tttttttt","dovv");
	}
	
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(sendReceiver);
		this.unregisterReceiver(deliveredReceiver);
		super.onDestroy();
	}
	
	/**
	 * One class serves both the sent and the delivered action, so a successful message can toast
	 * twice, and a multipart message once per part. Any result other than RESULT_OK shows the
	 * failure toast. On success the activity finishes 2 seconds later.
	 */
	class SmsResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w("tttttttt","atat");
			switch(getResultCode()){
			case Activity.RESULT_OK:
				AppUtils.showCenteredToast(frmconfig_tuijian.this, "发送成功");
				new Handler().postDelayed(new Runnable(){
					public void run() {
						finish();
					}
				}, 2000);
				break;
			default:
				AppUtils.showCenteredToast(frmconfig_tuijian.this, "发送失败");
				break;
			}
		}
		
	}
	 String getDefaultText() {
		return "";
	}

	/**
	 * Joins the numbers with commas and asks the server which of them already belong to members.
	 * Responses shorter than 10 characters are ignored. When result is 0 or more, every phone
	 * listed in "message" is removed from phonenums by exact string match, shown in a toast, and
	 * skipped. Each remaining number gets sendInvitation with the name "wz". For example, if [A,
	 * B] is sent and A is reported, only B is invited.
	 */
	public void inviteMembers(final List<String> phonenums){
		MyApplication app=(MyApplication)this.getApplicationContext();
		String userguid=app.getGuid();
		String token=app.getTooken();
		StringBuilder builder=new StringBuilder();
		int len= phonenums.size();
		for(int i=0;i<len;i++) {
			builder.append(phonenums.get(i));
			if(i<len-1) {
				builder.append(",");
			}
		}
		List<String> postParams=new ArrayList<String>();
		postParams.add("token");
		postParams.add("userguid");
		postParams.add("userphones");
		new PostTask(new UiListener() {
			
			@Override
			public void preUiChange() {
			}
			
			@Override
			public void lateUiChange(Object data, Boolean isSuccess) {
				if(data==null) {
					AppUtils.showCenteredToast(frmconfig_tuijian.this, "手机号无效");
					return;
				}
				if(isSuccess) {
					if(data!=null) {
						String json=data.toString();
						// A null response is reported before this point as an invalid number, and
						// a short body ends the check without inviting anyone.
						if(json.length()<10) return;
						JSONObject jsonOb=null;
						try {
							jsonOb = new JSONObject(json);
							int result=jsonOb.getInt("result");
							if(result>=0) {
								JSONArray mmJson=jsonOb.getJSONArray("message");
								int mlen=mmJson.length();
								if(mlen>0) {
									String smst="";
									for(int i= 0;i<mlen;i++) { 
										String onePhone=mmJson.getJSONObject(i).getString("user_phone");
										smst+=onePhone+"\n";
										phonenums.remove(onePhone);
									}
									smst+="已经注册";
									AppUtils.showCenteredToast(frmconfig_tuijian.this, smst);
									for(int i= 0;i<phonenums.size();i++) { 
										Log.w("plog", phonenums.get(i));
										sendInvitation(phonenums.get(i),"wz");
									}
								}else {
									for(int i= 0;i<phonenums.size();i++) { 
										Log.w("plogss", phonenums.get(i));
										sendInvitation(phonenums.get(i),"wz");
									}
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		}, frmconfig_tuijian.this,  ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/cached/getmembers.do",
				postParams).execute(token,userguid,builder.toString());
	}
	
}
