package com.telrovan.adaper;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.telrovan.frame.Frmnewpage;
import com.telrovan.witbrowser.R;

import java.util.ArrayList;

/**
 * The news tab's pages, in a pager with an id of its own (see NalFragmentPagerAdapter).
 */
public class NewFragmentPagerAdapter extends NalFragmentPagerAdapter {

	public NewFragmentPagerAdapter(FragmentManager fm, ViewPager vp, ArrayList<Frmnewpage> pages) {
		super(fm, vp, pages);
		vp.setId(R.id.viewpage_new);
	}
}
