/*
 * Shares a titled link either through the Umeng social SDK to WeChat, WeChat Moments, QQ or Qzone,
 * or to a separate companion app. The constructor builds the media and calls show at once, so
 * creating an instance performs the share. itype selects the target. Outcomes of SDK shares are
 * reported by toasts from umShareListener. The companion-app path checks that the app is installed
 * with a matching signature and that the user is not a guest. It then launches the app with
 * account extras and a JSON message.
 */
package com.telrovan.mywebview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.f;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;

import org.json.JSONException;
import org.json.JSONObject;

public class Sharemsg {
    String stitle = "";
    String strul = "";
    String img = "";
    String strcont = "";
    Activity mc;
    int itype = 0;


    /**
     * Stores the fields, builds a UMImage from img and an f object from the URL carrying title,
     * image and text, then shares immediately. The caller has nothing further to call.
     */
    public Sharemsg(Activity ac, String stitle, String strurl, String img, String strcont, int itype) {
        mc = ac;
        this.stitle = stitle;
        this.strul = strurl;
        this.img = img;
        this.strcont = strcont;
        this.itype = itype;
        UMImage image = new UMImage(mc, img);
        f web = new f(strurl);
        web.b(stitle);
        web.a(image);
        web.a(strcont);

        show(strcont, web);

    }


    /**
     * itype 3 goes to WeChat, 2 to Moments, 1 to Qzone and 0 to QQ. Each of these sends scont as
     * text together with the f media.
     */
    void show(String scont, f web) {
        switch (itype) {
            case 3://微信
                new ShareAction(mc).setPlatform(SHARE_MEDIA.WEIXIN)

                        .setCallback(umShareListener).withText(scont)
                        .withMedia(web)
                        .share();
                break;

            case 2://微信朋友圈
                new ShareAction(mc).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)

                        .setCallback(umShareListener).withText(scont)
                        .withMedia(web)
                        .share();
                break;
            case 1://QQ空间
                new ShareAction(mc).setPlatform(SHARE_MEDIA.QZONE)

                        .setCallback(umShareListener).withText(scont)
                        .withMedia(web)
                        .share();
                break;
            case 0://QQ
                new ShareAction(mc).setPlatform(SHARE_MEDIA.QQ)

                        .setCallback(umShareListener).withText(scont)
                        .withMedia(web)
                        .share();
                break;
            // The companion-app path works from the stored fields rather than the f object.
            case -1:
                fxhuilianxi(stitle , strcont , img , strul);
                break;

            // Any other itype does nothing and shows no message.
            default:
                break;
        }

    }


    /**
     * Instance field initializers run before the constructor body, so this listener is already set
     * when the constructor calls show.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的提示

            Toast.makeText(mc, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        // Both WeChat targets name the WeChat client, and both QQ targets name the QQ client. Any
        // other platform leaves plat empty in the message.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String plat = "";
            if (platform == SHARE_MEDIA.WEIXIN) {
                plat = "微信客户端";
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                plat = "微信客户端";
            } else if (platform == SHARE_MEDIA.QQ) {
                plat = "QQ客户端";
            } else if (platform == SHARE_MEDIA.QZONE) {
                plat = "QQ客户端";
            }

            //分享失败的错误信息
            Toast.makeText(mc, platform + " 分享失败，网络不稳定或者没有安装" + plat, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mc, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };



    /**
     * Uses the static Frmdeskmain.instance, not mc, for every check, toast and launch.
     */
    void fxhuilianxi(String title , String scont , String picurl ,String url){
         // Both conditions must hold: the package is installed, and PackageManager.checkSignatures
         // reports the same signing certificate as this app. Otherwise a "not installed" toast is
         // shown.
         if (isPkgInstalled(Frmdeskmain.instance,"com.telrovan.witcontact")
                 && Frmdeskmain.instance.getPackageManager().checkSignatures(Frmdeskmain.instance.getPackageName(), "com.telrovan.witcontact") == PackageManager.SIGNATURE_MATCH) {
            MyApplication mapp = ((MyApplication) Frmdeskmain.instance.getApplication());

            // A getGuidNumber() value below 1 is treated as guest mode, which shows a toast and
            // stops.
            if (mapp.getGuidNumber() < 1) {

                AppUtils.showCenteredToast(Frmdeskmain.instance, "游客模式不能分享到慧联系");
                return;
            }

            // A picture URL that is null or shorter than 10 characters is replaced with the
            // default logo address.
            if (picurl == null || picurl.length() < 10) {
                picurl = "http://www.appvendor.example/img/ico/logo.png";
            }

            // Passes the account phone, password and guid as extras, so the companion app receives
            // the current login.
            Intent mintent = new Intent("android.intent.action.MAIN");
            mintent.addCategory("android.intent.category.LAUNCHER");
            mintent.putExtra("type", 1);
            mintent.putExtra("user", mapp.getPhone());
            mintent.putExtra("pwd", mapp.getPwd());
            mintent.putExtra("guid", mapp.getGuid());
            mintent.putExtra("isEasy", false);
             mintent.putExtra("scene",1);

            // If put throws, the trace is printed and the partly filled object is still sent.
            JSONObject object = new JSONObject();
            try {
                object.put("title", title);
                object.put("content", scont);
                object.put("image", picurl);
                object.put("url", url);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            mintent.putExtra("message", object.toString());

            // The explicit component joins the package name with ".WitcontactMainActivity" to
            // target that activity class.
            ComponentName cn = new ComponentName("com.telrovan.witcontact", "com.telrovan.witcontact" + ".WitcontactMainActivity");
            mintent.setComponent(cn);
            // Any result returns to Frmdeskmain's onActivityResult under request code 6008.
            Frmdeskmain.instance.startActivityForResult(mintent, 6008);


        } else {
             AppUtils.showCenteredToast(Frmdeskmain.instance,"没有安装慧联系");
        }


    }



    /**
     * Returns false for a null or empty name, or when PackageManager throws NameNotFoundException.
     * Otherwise it returns true when the lookup yields info.
     */
    public boolean isPkgInstalled(Context context, String pkg) {
        if (pkg == null || "".equals(pkg))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
