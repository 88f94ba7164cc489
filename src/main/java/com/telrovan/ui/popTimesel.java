package com.telrovan.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import java.util.Calendar;

/**
 * Date picker that shows itself at the bottom of the anchor's window when built: the
 * time_his_pwindows year/month/day wheels starting at timeMillis. On 确定 it hands back the chosen
 * day (midnight) and its lunar date text. unit, columns ("012" = year, month, day) and showtype are
 * taken as given; the popup always offers year, month and day.
 */
public class popTimesel {

	public interface Igettime {
		void Gettime(popTimesel.enttime t);
	}

	public static class enttime {
		/** The chosen time in milliseconds. */
		public long mtimelong;
		/** Its lunar date, as Cdate_nongli writes it. */
		public String outnl;
	}

	/** The year wheel runs from here for 151 years. */
	static final int FIRST_YEAR = 1900;

	public popTimesel(int unit, String columns, View anchor, long timeMillis, Activity act,
			String showtype, final Igettime cb) {
		time_his_pwindows pw = new time_his_pwindows(act, new icheck() {
			@Override
			public void check(long idx) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(idx);
				enttime t = new enttime();
				t.mtimelong = idx;
				t.outnl = new Cdate_nongli().getLunarString(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
				cb.Gettime(t);
			}
		}, timeMillis, FIRST_YEAR);
		pw.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
