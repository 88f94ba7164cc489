// Stand-in for UMeng share's com.umeng.socialize.ShareAction (not on Maven Central): hands the text, the link (with
// its title) or the image URL to the platform's share chooser (Intent.ACTION_SEND) and reports onStart/onResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.f;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private f web;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(f web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    /**
     * UMeng calls onResult only when the platform reports success; here onResult comes right after
     * the chooser is launched, and onError and onCancel never come.
     */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String s = text;
        if (web != null) {
            s = s + "\n" + web.url;
            intent.putExtra(Intent.EXTRA_SUBJECT, web.title);
        }
        if (image != null && image.l() != null) {
            s = s + "\n" + image.l();
        }
        intent.putExtra(Intent.EXTRA_TEXT, s);
        listener.onStart(platform);
        activity.startActivity(Intent.createChooser(intent, platform.toString()));
        listener.onResult(platform);
    }
}
