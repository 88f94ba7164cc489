/*
 * Abstract fragment base: onCreateView inflates the frmsearch layout as m_root, builds a
 * ViewCreator from Frmdeskmain.instance and the application's ScreenLayout, then calls the
 * subclass's Create_Refulsh before uivalue, so uivalue can rely on views already existing. The sc
 * field holds the scale last applied, and ChangeSC rebuilds only when the ScreenLayout density has
 * drifted from it by more than 0.09. A configuration change schedules another Create_Refulsh 200
 * ms later on a Handler.
 */
package com.telrovan.frame;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

public abstract class Framebase extends Fragment {

	public  long m_time = 0;
	public float sc=1.0f;

	public Framebase() {

	}

	public long Gettime() {
		return m_time;
	}

	ViewGroup m_root;

	public abstract void Create_Refulsh();

	ViewCreator m_Create_ui;

	public void ChangeSC() {
		final String TAGg2 = toString();
		Log.w("ChangeSC", TAGg2);

		if (Frmdeskmain.instance == null)
			return;
		MyApplication myApp = ((MyApplication) Frmdeskmain.instance
				.getApplication());
		ScreenLayout htp = myApp.getCssHelper();

		// Example: sc 1.0 with density 1.05 differs by 0.05 and is ignored; density 1.5 rebuilds,
		// runs ChangeMafter and stores 1.5 in sc.
		if (Math.abs(sc - htp.density) > 0.09) {

			sc = htp.density;
			Create_Refulsh();
			ChangeMafter();
		}

	}

	protected void ChangeMafter() {

	}

	protected void uivalue() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (this instanceof Frmsearch || this instanceof Frmnal
				|| this instanceof Frmnal || this instanceof Frmfav
				|| this instanceof Frmhis || this instanceof Frmapp
				|| this instanceof Frmnew) {

		}

		m_root = (ViewGroup) inflater.inflate(R.layout.frmsearch, container,
				false);

		MyApplication myApp = (MyApplication) Frmdeskmain.instance
				.getApplication();
		ScreenLayout htp = myApp.getCssHelper();

		m_Create_ui = new ViewCreator(Frmdeskmain.instance, htp);

		Create_Refulsh();
		uivalue();

		// sc is read from the application only after the first build, so later ChangeSC calls
		// compare density against this value.
		sc=myApp.getMsc();

		m_root.setFocusable(true);
		m_root.setFocusableInTouchMode(true);

		return m_root;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {

				// The main activity may be gone by the time the delayed task runs, so the rebuild
				// is then skipped.
				if (Frmdeskmain.instance == null)
					return;
				MyApplication myApp = ((MyApplication) Frmdeskmain.instance
						.getApplication());
				ScreenLayout htp = myApp.getCssHelper();
				Create_Refulsh();

			}
		};
		handler.postDelayed(runnable, 200);
	};

}
