package com.telrovan.witbrowser;

import android.app.Activity;

import com.telrovan.dbcol.dbcol_newclass;
import com.telrovan.ent.entnewclass;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.JsonResponseParser;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the news classes from the server. Without a listener of its own the classes are stored
 * as the default set (iduser 0), which Frmnew reads when the news tab is first shown.
 */
public class NewsFetcher {

	Activity m_act;

	public NewsFetcher(Activity act) {
		m_act = act;
	}

	public void loadNewsClasses() {
		loadNewsClasses(new UiListener() {
			@Override
			public void preUiChange() {
			}

			@Override
			public void lateUiChange(Object result, Boolean isok) {
				// Same test as Frmnew: only a successful reply longer than 100 characters is a list.
				if (isok && result != null && result.toString().length() > 100) {
					List<entnewclass> classes = new JsonResponseParser(result.toString(), m_act).ParseClassArray();
					dbcol_newclass db = new dbcol_newclass(m_act);
					db.Addnewclass(classes);
					db.Close();
				}
			}
		});
	}

	/**
	 * Posts the user id and token to retrieveclass.do; the reply goes to the listener.
	 */
	public void loadNewsClasses(UiListener listener) {
		MyApplication _app = (MyApplication) m_act.getApplication();

		String strurl = _app.getBaseUrl() + "mavenwitbrowser/news/retrieveclass.do";

		List<String> m_listnames = new ArrayList<String>();
		m_listnames.add("userguid");
		m_listnames.add("token");

		String _guid = _app.getTooken();
		String userid = String.valueOf(_app.getGuidNumber());

		// An empty token is sent as "1". The user id goes first to match the name order.
		if (_guid.length() < 1) {
			_guid = "1";
		}

		PostTask pt = new PostTask(listener, m_act, strurl, m_listnames);
		pt.execute(userid, _guid);
	}
}
