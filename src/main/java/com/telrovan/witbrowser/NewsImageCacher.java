package com.telrovan.witbrowser;

import android.content.Context;

import com.telrovan.dbcol.Dbnewvalue;
import com.telrovan.dbcol.dbcol_newclass;
import com.telrovan.ent.entnewclass;
import com.telrovan.ent.entnewitem;
import com.telrovan.frame.loadweb_my;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;

import java.util.List;

/**
 * Saves the newest stored articles of the user's news classes for offline reading, each page with
 * its pictures, styles and scripts, as downloadDir/news/<newsUrl.hashCode()>/<same>.html: the copy
 * the news list opens instead of the live page. Articles already saved are skipped.
 */
public class NewsImageCacher {
	/** Articles saved per news class. */
	static final int PER_CLASS = 20;
	Context context;

	public NewsImageCacher(Context context) {
		this.context = context;
	}

	public void cacheNewsImages() {
		MyApplication app = (MyApplication) context.getApplicationContext();
		String newsDir = app.getDownloadDir() + "news/";
		dbcol_newclass dbClass = new dbcol_newclass(context);
		List<entnewclass> classes = dbClass.Getall(app.getGuidNumber());
		dbClass.Close();
		if (classes == null) {
			AppUtils.showCenteredToast(context, "没有定制的资讯");
			return;
		}
		int count = 0;
		Dbnewvalue dbNews = new Dbnewvalue(context);
		for (entnewclass newsClass : classes) {
			for (entnewitem item : dbNews.Getdatas(newsClass.idls, PER_CLASS)) {
				if (AppUtils.containsSubDirectory(newsDir, item.newsUrl.hashCode()))
					continue;
				new loadweb_my(context, item.newsUrl, "news", "" + item.newsUrl.hashCode(), new loadweb_my.progromy() {
					@Override
					public void pro(int contall, int contdown) {
					}
				});
				count++;
			}
		}
		dbNews.Close();
		AppUtils.showCenteredToast(context, "开始下载" + count + "条资讯");
	}
}
