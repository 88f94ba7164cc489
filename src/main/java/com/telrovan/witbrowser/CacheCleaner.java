/*
 * Clears one user's stored browser data by category. History, downloads, favorites, config and
 * search history are each removed through a database helper that is opened and closed within the
 * call, and cookies are wiped for the whole app. Downloaded files are deleted on a background
 * thread.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.webkit.CookieManager;

import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_downweb;
import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.dbcol.dbcol_serach;
import com.telrovan.ent.entdwonweb;
import com.telrovan.globle.MyApplication;

import java.io.File;
import java.util.List;

public class CacheCleaner {
	Context context;
	long uid;

	public CacheCleaner(Context context, long uid) {
		this.context = context;
		this.uid = uid;
	}

	public void clearHistory() {
		dbcol_his db_his = new dbcol_his(context);
		db_his.Remove_favitemall(uid);
		db_his.Close();
	}

	public void clearDownloads() {
		final MyApplication app = (MyApplication) context
				.getApplicationContext();
		final String dir = app.getDownWebPath();
		dbcol_downweb db_download = new dbcol_downweb(context);
		// The records are read before Del_all removes them, because their file names are needed to
		// find the files to delete.
		final List<entdwonweb> downloads = db_download.Getby_uid(uid);
		db_download.Del_all(uid);
		db_download.Close();
		if (downloads != null && downloads.size() > 0) {
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() {
					int size = downloads.size();
					File f;
					for (int i = 0; i < size; i++) {
						f = new File(dir + downloads.get(i).m_filename);
						deleteRecursively(f);
					}
				}
			});
			th.start();
		}
	}

	public void clearCookies() {
		// Passing null means no callback is told when the asynchronous removal ends; flush then
		// writes the cookie store to persistent storage.
		CookieManager.getInstance().removeAllCookies(null);
		CookieManager.getInstance().flush();
	}

	public void clearFavorites() {
		dbcol_fav db_fav = new dbcol_fav(context);
		db_fav.remove_allType(uid);
		db_fav.Close();
	}

	public void clearConfig() {
		dbcol_config db_config = new dbcol_config(context);
		db_config.Clearall(uid);
		db_config.Close();
	}

	public void clearSearchHistory() {
		dbcol_serach db_search_history = new dbcol_serach(context);
		db_search_history.Del_all(uid);
		db_search_history.Close();
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. A path that is neither a file nor a directory, such as a missing one, is left
	 * alone, and a null listFiles result is handled like an empty folder.
	 */
	void deleteRecursively(File f) {
		if (f.isFile())
			f.delete();
		else if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null || files.length == 0) {
				f.delete();
			} else {
				int size = files.length;
				for (int i = 0; i < size; i++) {
					deleteRecursively(files[i]);
				}
				f.delete();
			}
		}
	}
}
