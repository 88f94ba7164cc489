// Stand-in for UMeng share's web-page media (UMWeb), under the shortened name com.umeng.socialize.media.f the app
// calls: b(title), a(thumb), a(description). A chooser share carries the link and title; thumb and description have
// no place in it.
package com.umeng.socialize.media;

public class f {
    public final String url;
    public String title;

    public f(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(UMImage thumb) {
    }

    public void a(String description) {
    }
}
