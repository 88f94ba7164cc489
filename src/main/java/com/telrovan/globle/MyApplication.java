package com.telrovan.globle;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;

import com.telrovan.css.ScreenLayout;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entweblog;

/**
 * The app's Application: the logged-in session, the switches kept across restarts (SharedPreferences),
 * the storage folders, the theme colours and the one ScreenLayout that getCssHelper() hands out.
 */
public class MyApplication extends Application {

	/** Mob SMS SDK key and secret. */
	public static String appId = "", appSecret = "";
	/** Last page info, "url╬title╬img". */
	public static String appToken = "";

	/**
	 * Two RGB strings per theme, in frmconfig_color.colorNames order. Theme i uses entries 2i and 2i+1, so theme 1
	 * uses "230,106,18" and "255,182,99".
	 */
	public static final String[] colorValues = new String[]{ "3,158,161","134,217,211",
										"230,106,18","255,182,99",
										"0,92,0","6,207,27",
										"58,100,179","79,168,232",
										"31,61,110","78,125,196",
										"69,72,77","150,154,156",
										"140,77,48","224,164,139",
										"130,100,113","176,140,125",
										"194,87,141","252,151,225",
										"76,51,112","176,136,219"};

	public boolean ready = false;
	public int pageIndex = 0;
	/** 1 when this user is the device administrator. */
	public int retryCount = 0;
	public String lastUpdate;
	public entweblog weblog;
	public String statusText = "";
	public String versionTag = "android";

	private String guid = "-1", token = "", phone = "", pwd = "";
	private int userPower, userType, sver;
	private boolean hisCj;
	private String timeMe = "";
	private long loadSearchTime;
	private float msc = 1.0f, webScale = 1.0f;
	private ScreenLayout css;
	private SharedPreferences sp;

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences("witbrowser", MODE_PRIVATE);
		css = new ScreenLayout(this, 1.0f);
	}

	public ScreenLayout getCssHelper() { return css; }

	/** Server root, ending in "/". */
	public String getBaseUrl() { return sp.getString("baseurl", "http://203.0.113.10/"); }

	public void saveLogin(String guid, String token, String phone) {
		this.guid = guid;
		this.token = token;
		this.phone = phone;
	}
	public String getGuid() { return guid; }
	public long getGuidNumber() {
		try {
			return Long.parseLong(guid);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	public String getTooken() { return token; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public int getUserPower() { return userPower; }
	public void setUserPower(int userPower) { this.userPower = userPower; }
	public int getUserType() { return userType; }
	public void setUserType(int userType) { this.userType = userType; }
	public void setTimeMe(String timeMe) { this.timeMe = timeMe; }
	public boolean getHisCj() { return hisCj; }
	public void setHisCj(boolean hisCj) { this.hisCj = hisCj; }
	public boolean getGding() { return false; }
	public int getSver() { return sver; }
	public void setSver(int sver) { this.sver = sver; }
	public long getLoadSearchTime() { return loadSearchTime; }
	public void setLoadSearchTime(long loadSearchTime) { this.loadSearchTime = loadSearchTime; }
	public float getMsc() { return msc; }
	public void setMsc(float msc) { this.msc = msc; }
	public float getWebScale() { return webScale; }
	public void setWebScale(float webScale) { this.webScale = webScale; }
	/** Server JSON of the default favourites; "" uses defualt_set's. */
	public String getDefFav() { return ""; }

	/** True once per install. */
	public boolean consumeFirstRun() {
		boolean first = sp.getBoolean("firstrun", true);
		sp.edit().putBoolean("firstrun", false).apply();
		return first;
	}
	/** Logged out: no automatic login on the next start. */
	public boolean getZx() { return sp.getBoolean("zx", false); }
	public void setZx(boolean zx) { sp.edit().putBoolean("zx", zx).apply(); }
	public boolean getOpenFinger() { return sp.getBoolean("openfinger", false); }
	public void setOpenFinger(boolean open) { sp.edit().putBoolean("openfinger", open).apply(); }
	public String getMyUserInfo() { return sp.getString("myuserinfo", ""); }
	public void setMyUserInfo(String info) { sp.edit().putString("myuserinfo", info).apply(); }
	public String getNalTime() { return sp.getString("naltime", ""); }
	public void setNalTime(String time) { sp.edit().putString("naltime", time).apply(); }
	/** Screen saver as "seconds,url"; "0,url" is off. */
	public String getPingbao() { return sp.getString("pingbao", ""); }
	public void setPingbao(String pingbao) { sp.edit().putString("pingbao", pingbao).apply(); }
	public boolean getHideChangeBf() { return sp.getBoolean("hidechangebf", false); }
	public void setHideChangeBf(boolean hide) { sp.edit().putBoolean("hidechangebf", hide).apply(); }
	public boolean getWifiNews() { return sp.getBoolean("wifinews", false); }
	public void setWifiNews(boolean wifiNews) { sp.edit().putBoolean("wifinews", wifiNews).apply(); }
	public int getWifiUpdate() { return sp.getInt("wifiupdate", 0); }
	public void setWifiUpdate(int wifiUpdate) { sp.edit().putInt("wifiupdate", wifiUpdate).apply(); }
	public int getSearchTag() { return sp.getInt("searchtag", 0); }
	public void setSearchTag(int tag) { sp.edit().putInt("searchtag", tag).apply(); }
	/** Text of s_version.html: five comma fields, 1 to 4 the search engines' URL prefixes. */
	public String getSearchUrl() { return sp.getString("searchurl", ""); }
	public void setSearchUrl(String url) { sp.edit().putString("searchurl", url).apply(); }
	public int getSverLoc() { return sp.getInt("sverloc", 0); }
	public void setSverLoc(int sverLoc) { sp.edit().putInt("sverloc", sverLoc).apply(); }
	public String getFavTj() { return sp.getString("favtj", null); }
	public void setFavTj(String favTj) { sp.edit().putString("favtj", favTj).apply(); }
	public long getFavTjTime() { return sp.getLong("favtjtime", 0); }
	public void setFavTjTime(long time) { sp.edit().putLong("favtjtime", time).apply(); }

	/** Theme i: colorbig the dark colour, colorsec the light one. */
	public entcolor getColorScheme(int theme) {
		entcolor c = new entcolor();
		c.colorbig = rgb(colorValues[theme * 2]);
		c.colorsec = rgb(colorValues[theme * 2 + 1]);
		return c;
	}
	private static int rgb(String s) {
		String[] v = s.split(",");
		return Color.rgb(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()));
	}

	/** The app's working folder, ending in "/". */
	public String getDownloadDir() { return getFilesDir().getAbsolutePath() + "/"; }
	/** Pages saved for offline reading. */
	public String getDownWebPath() { return getDownloadDir() + "lx/"; }
	/** User-visible storage for saved pictures. */
	public String getSdcardDir() { return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"; }
}
