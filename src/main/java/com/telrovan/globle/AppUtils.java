/*
 * Static helpers for an Android app: URL and domain string parsing, Base64 text conversion, JSON
 * readers that never throw, network and storage checks, keyboard, window and toast handling, and
 * QR code image creation. Most methods stand alone. getDomain trims a URL and passes the host to
 * stripSubdomain. The short JSON getters delegate to their OrDefault forms. createQrCodeImage
 * renders a bitmap, passes it to overlayBitmap for a centered logo and writes the result as a
 * JPEG. The only shared state is three static fields: two tap timestamps used for debouncing and
 * the latency value that pingServer writes.
 */
package com.telrovan.globle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 工具类
 */
public class AppUtils
{

    /**
     * Time of the last click accepted by isFastClick. It starts at 0, so the first call is never
     * treated as fast.
     */
    static long        lastClickTime;

    /**
     * Time of the last tap accepted by isQuickTap. It is kept apart from lastClickTime so the two
     * debounce windows don't interfere.
     */
    public static long lastTapTime  = 0;

    /**
     * Result of pingServer in milliseconds. It holds 20000 until the first ping and -2 while a
     * ping runs. Afterwards it holds the elapsed time of the ping command minus 10, 29990 for a
     * failed ping, and -11 or -12 for errors.
     */
    public static long pingLatency  = 20000;

    public static boolean isFullScreen(Activity activity)
    {
        // Reads the window's current layout flags, so it reflects setFullScreen once that has been
        // applied; FLAG_LAYOUT_NO_LIMITS is not checked.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /** 功能说明：提取首个URL */
    public static String extractUrl(String text)
    {
        // Only the first occurrence of "http" is used; any later URL is ignored.
        int fromindex = text.indexOf("http");

        int length = text.length();
        if (fromindex >= 0)
        {
            int i = fromindex;
            while (i < length)
            {
                if (text.charAt(i) < '!' || text.charAt(i) > '|')
                {
                    break;
                }
                i++;
            }
            android.util.Log.w("ufaz", i + "," + fromindex + "," + length);
            // When the whole text is one URL it is returned as is, without building a substring.
            if (fromindex == 0 && i == length)
            {
                return text;
            }
            text = text.substring(fromindex, i);
        }
        else
        {
            // Text with no "http" anywhere yields an empty string rather than null.
            text = "";
        }
        return text;
    }

    public static void pingServer()
    {
        // Set first so readers see -2 while the ping runs; every exit path below overwrites it.
        pingLatency = -2;
        long startT = System.currentTimeMillis();
        Process p = null;
        try
        {
            String ip = "203.0.113.10";
            // -c 1 sends one echo request and -w 2 caps the run at two seconds. The timing
            // includes process start-up as well as the network round trip, and the calling thread
            // blocks until the process ends.
            p = Runtime.getRuntime().exec("ping -c 1 -w 2 " + ip);
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // The output is drained before waitFor so the process can't stall on a full pipe; the
            // collected text is only logged.
            while ((content = in.readLine()) != null)
            {
                stringBuffer.append(content).append("\n");
            }
            in.close();
            int status = p.waitFor();
            android.util.Log.w("TTT", "result content : " + stringBuffer.toString() + status);
            // Exit status 0 means a reply came back; any other status, including a timeout,
            // records 30000.
            if (status == 0)
            {
                android.util.Log.w("TTT", System.currentTimeMillis() + "-" + startT);
                pingLatency = System.currentTimeMillis() - startT;

            }
            else
            {
                pingLatency = 30000;
            }
        }
        catch (IOException e)
        {
            pingLatency = -1;
        }
        catch (InterruptedException e)
        {
            pingLatency = -2;
        }
        finally
        {
            // Runs on every path, so each stored value is shifted down by 10. For example, a 95 ms
            // run stores 85, a failed ping 29990, an IOException -11 and an interruption -12.
            pingLatency = pingLatency - 10;
            if (p != null)
            {
                // Destroys the process on every path, including when waitFor was interrupted.
                p.destroy();
            }
        }
        android.util.Log.w("timetts", pingLatency + "e");
    }

    /**
     * 打开系统应用的详情设置页
     */
    public static void openAppSettings(Context context)
    {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 9 and later use the application-details action with a package: URI. Older versions
        // open the settings app's InstalledAppDetails screen and pass the package name as an
        // extra.
        if (Build.VERSION.SDK_INT >= 9)
        {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        else if (Build.VERSION.SDK_INT <= 8)
        {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        // startActivity throws ActivityNotFoundException if no activity handles the built intent.
        context.startActivity(intent);
    }

    /**
     * Picks black or white text for a background from its HSL lightness; a (max+min) sum above 255
     * means lightness over one half, which gives black. Gray 0x808080 gives 128+128=256 and black;
     * yellow 0xFFFF00 gives 255+0=255 and white. The masks ignore the alpha byte.
     */
    public static int getContrastColor(int color)
    {
        int r = (color & 0xFF0000) >> 16;
        int g = (color & 0xFF00) >> 8;
        int b = color & 0xFF;
        int cmax = Math.max(Math.max(r, g), b);
        int cmin = Math.min(Math.min(r, g), b);
        if (cmax + cmin > 255)
        {
            return Color.parseColor("#000000");
        }
        else
        {
            return Color.parseColor("#ffffff");
        }
    }

    public static boolean containsSubDirectory(String path, int dirName)
    {
        // Checks only the direct children of path for a directory named with the decimal form of
        // dirName. A missing or unreadable path lists as null and returns false.
        File file = new File(path);
        File[] subFiles = file.listFiles();
        if (subFiles != null)
        {
            for (File subFile : subFiles)
            {
                if (subFile.isDirectory() && subFile.getName().equals(String.valueOf(dirName)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** 获取可用存储空间 */
    public static String getAvailableStorage(Context context)
    {
        // Measures the internal data partition, not external storage, and counts only blocks
        // available to the app.
        File path = Environment.getDataDirectory();
        System.out.println("===========path " + path.getAbsolutePath());
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Available blocks times block size gives bytes, formatted as a human-readable size for
        // the context's locale.
        return Formatter.formatFileSize(context, availableBlocks * blockSize);
    }

    /**
     * 检查wifi连接状态
     */
    private static boolean isWifiActive(Context context)
    {
        // Looks only at the currently active network, unlike isWifiConnected, which scans every
        // network. With no active network it returns false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isFastClick()
    {
        // A call within 800 ms of the last accepted click counts as fast and leaves lastClickTime
        // alone. Clicks at 0, 500 and 1000 ms are accepted, rejected and accepted, because each is
        // measured from the last accepted one.
        if ((System.currentTimeMillis() - lastClickTime) < 800)
        {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    public static boolean isQuickTap()
    {
        // Same scheme as isFastClick, but with a 500 ms window and its own timestamp.
        if ((System.currentTimeMillis() - lastTapTime) < 500)
        {
            return true;
        }
        lastTapTime = System.currentTimeMillis();
        return false;
    }

    public static int parseIntSafe(String str)
    {
        // Returns -1 for null, empty, non-numeric or out-of-range input, so a real "-1" can't be
        // told apart from a failure.
        int number = -1;
        try
        {
            number = Integer.parseInt(str);
        }
        catch (Exception e)
        {
        }
        return number;
    }

    public static long parseLongSafe(String str)
    {
        // Same -1 rule as parseIntSafe, applied to long values.
        long number = -1;
        try
        {
            number = Long.parseLong(str);
        }
        catch (Exception e)
        {
        }
        return number;
    }

    /** 从URL获取域名 */
    public static String extractDomain(String url)
    {
        // Input with none of these suffixes is returned unchanged without running the regex. This
        // pre-check is case-sensitive, though the pattern below is not.
        if (!url.contains(".com") && !url.contains(".cn") && !url.contains(".net") && !url.contains(".org")
                && !url.contains(".tv") && !url.contains(".info") && !url.contains(".cc") && !url.contains(".biz"))
        {
            return url;
        }
        int g = Pattern.CASE_INSENSITIVE;
        Pattern p = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)", g);// 提取主域名
        Matcher m = p.matcher(url);
        if (!m.find())
        {
            // When nothing matches, the input is returned unchanged.
            return url;
        }
        return m.group();
    }

    public static String base64Encode(String content)
    {
        if (content == null || content.length() < 1) return "";
        // getBytes uses the platform default charset, and NO_WRAP keeps the output on one line
        // with no trailing newline. Null or empty input gives "".
        return new String(Base64.encode(content.getBytes(), Base64.NO_WRAP));
    }

    public static String base64Decode(String content)
    {
        if (content == null || content.length() < 1) return "";
        Log.w("zfda", content);
        try
        {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
            // turns into "". The decoded bytes are read back with the default charset.
            byte[] res = Base64.decode(content, Base64.NO_WRAP);
            return new String(res);
        }
        catch (Exception e)
        {
            Log.w("zfda", e.getMessage());
            return "";
        }
    }

    /**
     * Returns true only for HTTP status 200; any other status, a malformed URL or an I/O error
     * gives false. The request is made on the calling thread.
     */
    public static boolean checkUrlReachable(String path)
    {
        try
        {
            URL url = new URL(path);
            HttpURLConnection oc = (HttpURLConnection) url.openConnection();
            int responseCode = oc.getResponseCode();
            System.out.println(">>>>>>>>>>>>>>>> " + responseCode + " <<<<<<<<<<<<<<<<<<");
            return (responseCode == 200) ? true : false;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static ViewGroup getContentView(Activity activity)
    {
        // android.R.id.content is the frame that holds the layout passed to setContentView.
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** 功能说明：检查外存是否挂载就绪，true=就绪。 */
    public static boolean isExternalStorageMounted()
    {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnected(Context ctx)
    {
        boolean isWifiConnected = false;
        ConnectivityManager conn = (ConnectivityManager) ctx.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (conn != null)
        {
            // Scans every network the device reports, not just the active one, and matches on the
            // type name "WIFI". The loop keeps running after a hit, but the result stays true.
            NetworkInfo[] results = conn.getAllNetworkInfo();
            if (results != null)
            {
                for (int i = 0; i < results.length; i++)
                {
                    if (results[i].getTypeName().equals("WIFI") && results[i].isConnected())
                    {
                        isWifiConnected = true;
                    }
                }
            }
        }
        return isWifiConnected;
    }

    public static boolean containsDomainSuffix(String str)
    {
        // The list is rebuilt on every call. Matching is a case-insensitive substring test
        // anywhere in the string, so "Shop.COM" and "x.network" both return true.
        List<String> suffixs = new ArrayList<>();
        suffixs.add(".com");
        suffixs.add(".cn");
        suffixs.add(".net");
        suffixs.add(".tv");
        str = str.toLowerCase();
        for (int i = 0, max = suffixs.size(); i < max; i++)
        {
            if (str.contains(suffixs.get(i))) return true;
        }
        return false;
    }

    public static boolean isValid(String name)
    {
        return true;
    }

    public static TextView applyTextViewStyle(View view, int width, int height, int textSize)
    {
        // Returns null when view is not a TextView. Otherwise it sets the text size in raw pixels
        // and the exact width and height, then returns the same view.
        TextView tv = null;
        if (view instanceof TextView)
        {
            TextView obj = (TextView) view;
            obj.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            obj.setWidth(width);
            obj.setHeight(height);
            tv = obj;
        }
        return tv;
    }

    /**
     * 查找第几个斜线出现的位置-从0开始，结果为该位置
     */
    static int findNthSlashIndex(String str, int n)
    {
        int slashCount = 0;
        int length = str.length();
        for (int i = 0; i < length; i++)
        {
            if (str.charAt(i) == '/')
            {
                slashCount++;
            }
            if (slashCount == n)
            {
                return i;
            }
        }
        return 0;
    }

    /** 提取URL的关键部分（域名） */
    public static String getDomain(String url)
    {
        if (!url.contains("http"))
        {
            url = "http://" + url;
        }
        // Strings under 10 characters after that step return "". Index 10 is also where the path
        // search below starts.
        if (url.length() < 10) return "";
        // URLs containing this fixed marker follow a separate path. They return the text from
        // offset 11 up to the fourth slash, or a fixed fallback domain when that slash is missing
        // or not past offset 11.
        if (url.contains("telrovan"))
        {
            int idx = findNthSlashIndex(url, 4);
            if (idx > 11)
            {
                return url.substring(11, idx);
            }
            else
            {
                return "telrovan.com";
            }
        }
        int i2 = url.indexOf("/", 10);
        if (i2 > 0) url = url.substring(0, i2);
        int s = url.indexOf("://");
        if (s >= 0) url = url.substring(s + 3);
        return stripSubdomain(url);// 去除子域名
    }

    /** 去除子域名 */
    public static String stripSubdomain(String url)
    {
        // With two or more dots, everything up to and including the first dot is removed, so only
        // one leading label goes: "a.b.example.com" becomes "b.example.com". Names with zero or
        // one dot are returned unchanged.
        int dot = 0;
        for (int pos = 0; pos < url.length(); pos++)
        {
            if (url.charAt(pos) == '.')
            {
                dot++;
            }
        }
        return (dot == 0 || dot == 1) ? url : url.substring(url.indexOf(".") + 1);
    }

    public static String ensureDirectory(String path)
    {
        // mkdirs also creates missing parents. Its failure is only logged and path is returned
        // either way, so the result does not show whether the directory exists.
        File dir = new File(path);
        if (!dir.exists())
        {
            if (!dir.mkdirs())
            {
                android.util.Log.w("dir.mkdirs", "false");
            }
        }
        return path;
    }

    /**
     * 切换软键盘
     */
    public static void toggleKeyboard(Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if it is hidden and hides it if it is shown; HIDE_NOT_ALWAYS keeps a
        // keyboard that was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Window window, Context context)
    {
        // peekDecorView returns null before the window's decor exists, and in that case nothing
        // happens.
        View view = window.peekDecorView();
        if (view != null)
        {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 puts no restriction on the hide, unlike hideKeyboardImplicit, whose
            // HIDE_NOT_ALWAYS leaves a forced keyboard visible.
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘（HIDE_NOT_ALWAYS）。
     */
    public static void hideKeyboardImplicit(Window window, Context context)
    {
        View view = window.peekDecorView();
        if (view != null)
        {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置全屏
     */
    public static void setFullScreen(Window window, Boolean enable)
    {
        // Enabling sets FLAG_FULLSCREEN and also FLAG_LAYOUT_NO_LIMITS, which lets the window
        // extend past the screen insets. Disabling clears both flags, so the two stay in step.
        if (enable)
        {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else
        {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attr);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /** 从数据流中读数据 */
    public static byte[] readStreamToBytes(InputStream inStream)
            throws IOException
    {
        // Reads the whole stream into memory in 1024-byte chunks until read returns -1. The input
        // stream is left open for the caller to close.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1)
        {
            if (buffer != null)
            {
                outSteam.write(buffer, 0, len);
            }
            else break;
        }
        outSteam.close();
        return outSteam.toByteArray();
    }

    public static ProgressDialog showProgressDialog(Activity activity, String message)
    {
        // Climbs at most two levels of parent activities, so the dialog is shown from the outer
        // host activity rather than an embedded child.
        if (activity.getParent() != null)
        {
            activity = activity.getParent();
            if (activity.getParent() != null)
            {
                activity = activity.getParent();
            }
        }
        ProgressDialog loadingDialog = ProgressDialog.show(activity, "", message);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog can't be cancelled by the user, so the caller must dismiss the returned
        // dialog.
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        // A null context is reported as no network instead of throwing.
        if (context == null)
        {
            return false;
        }
        else
        {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null)
            {
                // isAvailable says whether a connection is possible, which can be true before the
                // network is fully connected.
                return info.isAvailable();
            }
            return false;
        }
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int index)
    {
        JSONObject obj = null;
        try
        {
            // A null array, an index out of range and a non-object element (whose JSONException is
            // swallowed) all yield null.
            if (array != null && index >= 0 && index < array.length())
            {
                obj = array.getJSONObject(index);
            }
        }
        catch (JSONException e)
        {}
        return obj;
    }

    /** 解析JSONObject中的键，返回指定键的值 */
    public static String getString(JSONObject json, String key)
    {
        // A missing key or a null json gives "" through the default.
        return getStringOrDefault(json, key, "");
    }

    /** 解析JSONObject中的键，返回指定键的值（默认值defaultStr） */
    public static String getStringOrDefault(JSONObject json, String key, String defaultStr)
    {
        try
        {
            if (json != null && json.has(key))
            {

                // getString turns any value into text, numbers and JSON null included. JSON null
                // comes back as "null" and is mapped to "", not to defaultStr; other values are
                // trimmed.
                String tem = json.getString(key).trim();
                return tem.equals("null")?"":tem;
            }
            else
            {
                return defaultStr;
            }
        }
        catch (Exception e)
        {
            return defaultStr;
        }
    }

    /** 解析JSONObject中的键，返回指定键的值 */
    public static int getInt(JSONObject json, String key)
    {
        return getIntOrDefault(json, key, 0);
    }

    /** 解析JSONObject中的键，返回指定键的值（默认值defaultInt） */
    public static int getIntOrDefault(JSONObject json, String key, int defaultInt)
    {
        try
        {
            if (json != null && json.has(key))
            {
                // getInt also accepts numeric strings and truncates fractional numbers. A value
                // that can't be read as a number throws, which gives the default.
                return json.getInt(key);
            }
            else
            {
                return defaultInt;
            }
        }
        catch (Exception e)
        {
            return defaultInt;
        }
    }

    /** 解析JSONObject中的键，返回指定键的值 */
    public static double getDouble(JSONObject json, String key)
    {
        return getDoubleOrDefault(json, key, 0);
    }

    /** 解析JSONObject中的键，返回指定键的值（默认值defaultInt） */
    public static double getDoubleOrDefault(JSONObject json, String key, int defaultInt)
    {
        try
        {
            if (json != null && json.has(key))
            {
                // Numeric strings are parsed too. A non-numeric value throws and is replaced by
                // the int default, widened to double.
                return json.getDouble(key);
            }
            else
            {
                return defaultInt;
            }
        }
        catch (Exception e)
        {
            return defaultInt;
        }
    }

    /** 检查文件是否存在 */
    public static boolean fileExists(String path)
    {
        boolean exist;
        try
        {
            // The catch covers a null path, for which the File constructor throws.
            File file = new File(path);
            exist = file.exists();
        }
        catch (Exception e)
        {
            return false;
        }
        if (exist == false) return false;
        return true;
    }

    /** 解析JSONObject中的键，返回指定键的值（默认值defaultbool） */
    public static boolean getBooleanOrDefault(JSONObject json, String key, boolean defaultbool)
    {
        try
        {
            if (json != null && json.has(key))
            {
                // getBoolean also accepts the strings "true" and "false" in any case; other values
                // throw and give the default.
                return json.getBoolean(key);
            }
            else
            {
                return defaultbool;
            }
        }
        catch (Exception e)
        {
            return defaultbool;
        }
    }

    /** 解析JSONObject中的键，返回指定键的值 */
    public static JSONObject getJsonObject(JSONObject json, String key)
    {
        try
        {
            if (json != null && json.has(key))
            {
                // A missing key, a null json and a non-object value each give a new empty
                // JSONObject, never null. Writing to that object does not change json.
                return json.getJSONObject(key);
            }
            else
            {
                return new JSONObject();
            }
        }
        catch (Exception e)
        {
            return new JSONObject();
        }
    }

    /** 解析JSONObject中的键，返回指定键的值 */
    public static JSONArray getJsonArray(JSONObject json, String key)
    {
        try
        {
            if (json != null && json.has(key))
            {
                // Same fallback as getJsonObject: a fresh empty JSONArray that is not attached to
                // json.
                return json.getJSONArray(key);
            }
            else
            {
                return new JSONArray();
            }
        }
        catch (Exception e)
        {
            return new JSONArray();
        }

    }

    /** 判断字符串是否为null或空 */
    public static boolean isNullOrBlank(String str)
    {
        // Treats null, whitespace-only text and the literal "null" (after trimming,
        // case-sensitive) as blank. This matches how getStringOrDefault maps JSON null.
        return (str == null || str.trim().length() == 0 || str.trim().equals("null")) ? true : false;
    }

    /** 整型数字判定 */
    public static boolean isDigits(String str)
    {
        // The * quantifier lets the empty string match, so "" counts as digits; signs, spaces and
        // decimal points do not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches())
        {
            return false;
        }
        return true;
    }

    /** 长时显示一段文字 */
    public static void showShortToast(Context context, CharSequence text)
    {
        // Null or empty text shows nothing; otherwise the toast uses the long duration.
        if (text != null && text.length() > 0)
        {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /** 居中显示一段文字 */
    public static void showCenteredToast(Context context, CharSequence text)
    {
        if (text != null && text.length() > 0)
        {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Expects the default toast view to be a LinearLayout whose first child is the
            // TextView; the casts throw if the view has another shape.
            LinearLayout toastView = (LinearLayout) toast.getView();
            TextView tv = (TextView) toastView.getChildAt(0);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHigh = dm.heightPixels;
            // Text size in pixels is the larger screen side divided by 64 with integer division,
            // then multiplied by 1.8. A 2340-pixel side gives 36 * 1.8 = 64.8 px.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(screenWidth, screenHigh) / 64 * 1.8F);
            toast.show();
        }
    }

    /** 生成二维码图片 */
    public static boolean createQrCodeImage(String url, int width, int height, Bitmap bitmap, String fileName)
    {
        // Null or empty content returns false before any encoding.
        if (url == null || "".equals(url))
        {
            return false;
        }
        try
        {
            // 生成二维码
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H adds the most redundancy, which keeps the code readable while the centered
            // logo covers part of it.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix b = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // 按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            int[] pixels = new int[width * height];
            // Fills rows in order: index y*width+x matches setPixels with stride width. Set
            // modules become opaque black and the rest opaque white.
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    if (b.get(x, y))
                    {
                        pixels[y * width + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitqr = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitqr.setPixels(pixels, 0, width, 0, 0, width, height);
            Bitmap logo = null;
            if (bitmap != null)
            {
                logo = bitmap;
            }
            // A null bitmap skips the overlay. If overlayBitmap returns null, the checks below
            // return false without writing a file.
            if (logo != null)
            {
                if (bitqr != null)
                {
                    bitqr = overlayBitmap(bitqr, logo);
                }
            }
            if (bitqr != null)
            {
                // Overwrites any existing file. The finally block closes the stream whether or not
                // compress succeeds.
                FileOutputStream out = new FileOutputStream(fileName);
                try
                {
                    // JPEG at quality 100 drops the alpha channel; true is returned only when
                    // compress reports success.
                    if (bitqr.compress(Bitmap.CompressFormat.JPEG, 100, out))
                    {
                        return true;
                    }
                }
                finally
                {
                    out.close();
                }
            }
            return false;
        }
        catch (WriterException | IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将小的logo绘制到大的二维码中央
     */
    private static Bitmap overlayBitmap(Bitmap bitqr, Bitmap logo)
    {
        // A null or zero-sized QR bitmap gives null; a null or zero-sized logo returns the QR
        // bitmap itself.
        if (null == bitqr)
        {
            return null;
        }

        if (null == logo)
        {
            return bitqr;
        }

        Bitmap bmp = null;
        int bigWidth = bitqr.getWidth();
        int bigHeight = bitqr.getHeight();
        int iWidth = logo.getWidth();
        int iHeight = logo.getHeight();

        if (bigWidth == 0 || bigHeight == 0)
        {
            return null;
        }
        if (iWidth == 0 || iHeight == 0)
        {
            return bitqr;
        }

        // This scale makes the logo one fifth of the QR width: a 500 px QR and a 200 px logo give
        // 0.5, and the same factor on both axes keeps the logo's aspect ratio.
        float ratio = bigWidth * 1.0f / 5 / iWidth;

        try
        {
            bmp = Bitmap.createBitmap(bigWidth, bigHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bitqr, 0, 0, null);
            // The QR is drawn before the scale, so only the logo is scaled. It is drawn at
            // (500-200)/2 = 150 and scaled about 250, so it lands at 200..300, a centered 100 px
            // square.
            canvas.scale(ratio, ratio, bigWidth / 2, bigHeight / 2);
            canvas.drawBitmap(logo, (bigWidth - iWidth) / 2, (bigHeight - iHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        catch (Exception e)
        {
            // Any exception while drawing gives null, which createQrCodeImage treats as failure.
            bmp = null;
            e.getStackTrace();
        }
        return bmp;
    }

    /** 将Drawable转成Bitmap */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        // Uses the drawable's intrinsic size. Drawables without one report -1, and createBitmap
        // throws on sizes that are not positive.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565 at 2 bytes per pixel instead of 4, since they need no
        // alpha.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // The drawable draws into its bounds, so they are set to the full bitmap before drawing.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
