/*
 * Everything happens in the constructor: it gives up early unless there is a guid, a network, a
 * phone of at least 10 characters and a password, then posts phone and password to the server. The
 * reply is handled in the PostTask's UI callback. The callback first reads the JSON result code to
 * spot a rejected password, then parses the full user record to refresh the session.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telrovan.dbcol.dbcol_user;
import com.telrovan.ent.entuser;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.JsonResponseParser;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silent re-login (login.do) with the stored phone and password; built for its side effect. On
 * success the new token is saved, on a wrong password the stored one is cleared and the user is
 * sent back to MainActivity.
 */
public class AutoLoginTask {
	Context context;

	public AutoLoginTask(Context context) {
		this.context = context;
		MyApplication application=(MyApplication)context.getApplicationContext();
		// Nothing is sent without a guid longer than 3 characters, or with no network.
		if((application.getGuid().length()<=3)||!AppUtils.isNetworkAvailable(context))
			return ;
		if((application.getPhone().length()<=5))
			return ;
		String username=application.getPhone();
		String pwd=application.getPwd();
		Log.w("about", username);

		if(username.length()<10||pwd.length()<1)
			return;
		String url = application.getBaseUrl() + "mavenwitlinkweb/userprivate/login.do";
		// The field names are paired in order with the values passed to execute below.
		List<String> keyarr= new ArrayList<String>();
		keyarr.add("userphone");
		keyarr.add("userpassword");
		PostTask requestTask=new PostTask(new UiListener(){
			@Override
			public void lateUiChange(Object object,Boolean result) {
				MyApplication app=(MyApplication)AutoLoginTask.this.context.getApplicationContext();
				if(result){
					if(object!=null){
						String  areturnString=object.toString();
						// Replies of 11 characters or fewer are ignored.
						if (areturnString.length() > 11) {
							try {
								JSONObject jsonObjectt;
								jsonObjectt = new JSONObject(areturnString);
								int iva=jsonObjectt.getInt("result");
								Log.w("logaa", String.valueOf(iva));
								// Only a negative result whose text contains 密码错误 counts as a
								// wrong password. Other negative results, or a reply that is not
								// valid JSON, fall through to the parser below.
								if((iva<0)&&areturnString.contains("密码错误"))
								{
									Log.w("about","Framemain1end");
									AppUtils.showCenteredToast(AutoLoginTask.this.context, "密码和原有密码不一致,请重新登录");
									dbcol_user dbcol_user_t1 = new dbcol_user(AutoLoginTask.this.context);
									// The stored password becomes "", so the next automatic login
									// stops at the pwd length check.
									dbcol_user_t1.changepwd(app.getPhone(), "");
									dbcol_user_t1.Close();
									if (Frmdeskmain.instance != null)
										Frmdeskmain.instance.finish();
									Intent intent=new Intent(AutoLoginTask.this.context,MainActivity.class);
									AutoLoginTask.this.context.startActivity(intent);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							JsonResponseParser parser = new JsonResponseParser(areturnString, AutoLoginTask.this.context);
							entuser user = parser.Parsers();
							if ((user != null)) {
									// If reading the reply fails, the session guid stays "-1" and
									// the user's power and type are not updated. The database row
									// is still keyed by the parser's user.userguid.
									String userguid = "-1";
									try {
										JSONObject jsonObject;
										jsonObject = new JSONObject(areturnString);
										userguid =jsonObject.getString("userguid");
										app.setUserPower(jsonObject.getInt("userpower"));
										app.setUserType(jsonObject.getInt("usertype"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									dbcol_user temp = new dbcol_user(AutoLoginTask.this.context);
									temp.changetoken(user.userguid,user.token);
									temp.Close();
									// The stored phone is kept; only the guid and token are
									// replaced.
									app.saveLogin(userguid, user.token,app.getPhone());
									return;
							}
						}
					}
				}
			}
			@Override
			public void preUiChange() {
			}
		}, context, url,keyarr);
		// The values follow keyarr's order: phone first, then password.
		requestTask.execute(username,pwd);
	}
}
