// Stand-in for UMeng share's com.umeng.socialize.bean.SHARE_MEDIA (not on Maven Central): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
