/*
 * Shows a strip of five share icons and shares a page or an image either to a companion app
 * through an explicit intent or to WeChat and QQ targets through the Umeng social SDK. The
 * constructor maps each label to a target id in a LinkedHashMap, whose insertion order fixes the
 * icons' left-to-right order, and each icon's view id is its target id. A tap calls fx with that
 * id and then dismisses the popup. fx takes the companion-app path for id 0 and otherwise builds a
 * thumbnail and a share object for the SDK. The ismng flag decides whether the url is treated as
 * an image or as a page, and umShareListener reports the SDK's outcome in toasts.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.f;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class dlgsel_fx extends PopupWindow {


    /**
     * Raw map from label to target id 0 to 4; the icons appear in the order the entries are put.
     */
    LinkedHashMap mhash;
    Activity m_context;
    /**
     * True when the url is an image; it switches the description text and how the share media is
     * built.
     */
    Boolean mismng;
    String murl, mutitle;
    int mar;
    LinearLayout mMenuView;
    public dlgsel_fx(Activity context,
                     Boolean ismng, String url, String atitle) {
        super();
        m_context = context;
        MyApplication mymine = ((MyApplication) m_context.getApplicationContext());
        // One ScreenLayout unit in pixels; each icon is five units square with one unit above and
        // below.
        mar = mymine.getCssHelper().unitPx;
        mhash = new LinkedHashMap();
        mhash.put("慧联系分享", 0);
        mhash.put("微信分享", 1);
        mhash.put("微信朋友圈", 2);
        mhash.put("QQ分享", 3);
        mhash.put("QQ空间", 4);
        murl = url;
        mismng = ismng;
        mutitle = atitle;
        // A null or empty title falls back to the url.
        if (mutitle == null || mutitle.length() < 1) {
            mutitle = url;
        }
        ViewGroup.LayoutParams mparams = new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        mMenuView = new LinearLayout(context);
        mMenuView.setGravity(Gravity.CENTER);
        mMenuView.setLayoutParams(mparams);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        mMenuView.setBackgroundColor(Color.parseColor("#dddddd"));
        for (Object eee : mhash.entrySet()) {
            ((Map.Entry) eee).getKey();
            // The value is parsed through toString because the raw map entries yield plain
            // Objects.
            int mis123 = Integer.parseInt(((Map.Entry) eee).getValue().toString());
            LinearLayout.LayoutParams mpam4 = new LinearLayout.LayoutParams(mar * 5, mar * 5);
            mpam4.setMargins(0, mar, 0, mar);
            // Weight 1 on a fixed width spreads the leftover width evenly across the five icons.
            mpam4.weight = 1;
            ImageView imag = new ImageView(m_context);
            if(mis123==0){
                imag.setImageResource(R.drawable.witconnect);
            }
            if (mis123 == 1) {
                imag.setImageResource(R.drawable.umeng_socialize_wechat);
            } else if (mis123 == 2) {
                imag.setImageResource(R.drawable.umeng_socialize_wxcircle);
            }
            if (mis123 == 3) {
                imag.setImageResource(R.drawable.umeng_socialize_qq_on);
            }
            if (mis123 == 4) {
                imag.setImageResource(R.drawable.umeng_socialize_qzone_on);
            }
            // The view id carries the target id that the click handler passes to fx.
            imag.setId(mis123);
            imag.setLayoutParams(mpam4);
            imag.setOnClickListener(mclck);
            mMenuView.addView(imag);
        }
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体不获取焦点
        this.setFocusable(false);

    }

    View.OnClickListener mclck = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // fx starts the share or launch, and then the popup closes.
            fx(v.getId());
            dismiss();
        }
    };

    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The toast uses the platform enum's string form as its name.
            Toast.makeText(m_context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only the four WeChat and QQ targets get a client name; any other platform shows the
            // message with an empty name.
            String mstrName = "";
            if (platform == SHARE_MEDIA.WEIXIN) {
                mstrName = "微信客户端";
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                mstrName = "微信客户端";
            }  else if (platform == SHARE_MEDIA.QQ) {
                mstrName = "QQ客户端";
            } else if (platform == SHARE_MEDIA.QZONE) {
                mstrName = "QQ客户端";
            }
            Toast.makeText(m_context, platform + " 分享失败，网络不稳定或者没有安装" + mstrName, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(m_context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    void fx(int id) {
        String mcontt = "网站分享";
        // The description text differs between an image share and a page share.
        if (mismng) {
            mcontt = "图片分享";
        }
        // The companion-app path receives the url both as the image address and as the page url.
        if (id == 0) { //慧联系分享
            fxhuilianxi(mutitle, mcontt, murl, murl);
        } else {
            UMImage image = null;
            if (mismng) {
                // In image mode the share image is built straight from the url.
                image = new UMImage(m_context, murl);
            } else {
                // 截取当前窗口作为分享缩略图
                View currenView = m_context.getWindow().getDecorView();
                // Captures the whole window through the decor view's drawing cache. The crop is
                // taken before the cache is destroyed and disabled again.
                currenView.setDrawingCacheEnabled(true);
                currenView.buildDrawingCache();
                Bitmap srcBm = currenView.getDrawingCache();
                Bitmap thumbBm = cropBitmap(srcBm);
                currenView.destroyDrawingCache();
                currenView.setDrawingCacheEnabled(false);
                image = new UMImage(m_context, thumbBm);
            }

            f web = new f(murl);
            web.b(mutitle);
            web.a(image);
            web.a(mcontt);
            // QQ is the default; ids 1 to 4 then select WeChat, WeChat Moments, QQ or QZone.
            SHARE_MEDIA mmedia = (SHARE_MEDIA.QQ);
            if (id == 1) { //微信分享
                mmedia = (SHARE_MEDIA.WEIXIN);
            } else if (id == 2) { //微信朋友圈
                mmedia = (SHARE_MEDIA.WEIXIN_CIRCLE);

            }  else if (id == 3) { //qq分享
                mmedia = (SHARE_MEDIA.QQ);
            } else if (id == 4) { //qq空间
                mmedia = (SHARE_MEDIA.QZONE);
            }
            // An image share to QZone sends the text with the image alone. Every other case sends
            // the web object, which carries the url, title and thumbnail.
            if (mismng && mmedia == SHARE_MEDIA.QZONE) {
                new ShareAction(m_context).setPlatform(mmedia)//传入平台
                        .setCallback(umShareListener)//设置回调监听
                        .withText(mcontt)//分享内容
                        .withMedia(image)
                        .share();
            } else {
                new ShareAction(m_context).setPlatform(mmedia)//传入平台
                        .setCallback(umShareListener)//设置回调监听
                        .withText(mcontt).withMedia(web)
                        .share();
            }
        }

    }

    /**
     * 截取图片中部区域
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        // Takes a region starting one eighth across and one quarter down, half the width and half
        // the height; a 1080x1920 capture gives a 540x960 crop starting at (135, 480).
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();


        int max = (w >= h ? h : w) / 2;
        return Bitmap.createBitmap(bitmap, w / 8, h / 4, w / 2, h / 2, null, false);

    }

    /**
     * 检查APP是否安装
     *
     * @return true为已安装，false为未安装
     */
    public boolean isPkgInstalled(Context context, String packageName) {
        ApplicationInfo packageInfo = null;

        // A null or empty name returns false without querying the package manager.
        if (null == packageName || "".equals(packageName)) {
            return false;
        }

        try {
            packageInfo = context.getPackageManager().getApplicationInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        if (null != packageInfo) {
            return true;
        }

        return false;
    }


    /**
     * 慧联系分享
     *
     * @param atitle     标题
     * @param acontent   内容
     * @param aimageurl  图片网络地址
     * @param apagingurl 分享地址
     */
    void fxhuilianxi(String atitle, String acontent, String aimageurl, String apagingurl) {
        // Uses the static main-activity instance rather than m_context for the package checks, the
        // toasts and the launch.
        Activity aContext = Frmdeskmain.instance;
        String APP_PACKNAME = "com.telrovan.witcontact";
        // The app must be installed and signed with the same certificate as this app; otherwise a
        // "not installed" toast is shown.
        if (isPkgInstalled(aContext, APP_PACKNAME) && aContext.getPackageManager().checkSignatures(aContext.getPackageName(), APP_PACKNAME) == PackageManager.SIGNATURE_MATCH) {
            MyApplication mGapApiApplication = (MyApplication) aContext.getApplication();
            long mguid = mGapApiApplication.getGuidNumber();
            // A guid below 1 marks guest mode, which blocks this share with a toast.
            if (mguid < 1) {
                AppUtils.showCenteredToast(Frmdeskmain.instance, "游客模式不能分享到慧联系");
            } else {
                String url = aimageurl;
                // An image url shorter than ten characters is replaced by a default logo address.
                if (url == null || url.length() < 10) {
                    url = "http://www.appvendor.example/img/ico/logo.png";
                }
                // Launches the companion app's main activity explicitly, passing the account
                // phone, password and guid from the application object along with the share
                // message.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.putExtra("type", 1);
                intent.putExtra("user", mGapApiApplication.getPhone());
                intent.putExtra("pwd", mGapApiApplication.getPwd());
                intent.putExtra("guid", mGapApiApplication.getGuid());
                intent.putExtra("isEasy", false);
                intent.putExtra("scene", 1);
                // A failing put only prints the trace, so the message may lack some fields.
                JSONObject aJObject = new JSONObject();
                try {
                    aJObject.put("title", atitle);
                    aJObject.put("content", acontent);
                    aJObject.put("image", url);
                    aJObject.put("url", apagingurl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("message",
                        aJObject.toString());
                intent.setComponent(new ComponentName(APP_PACKNAME, APP_PACKNAME + ".WitcontactMainActivity"));
                // Request code 6008 routes the result to the main activity's onActivityResult.
                aContext.startActivityForResult(intent, 6008);
            }
        } else {
            AppUtils.showCenteredToast(Frmdeskmain.instance, "没有安装慧联系");
        }
    }


}
