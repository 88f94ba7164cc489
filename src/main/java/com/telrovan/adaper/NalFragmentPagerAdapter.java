package com.telrovan.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.telrovan.witbrowser.R;

import java.util.ArrayList;

/**
 * The navigation tab's pages (and, through NewFragmentPagerAdapter, the news tab's). Both pagers
 * have the id viewpage and use the activity's fragment manager, which places a page in the first
 * view found with the pager's id, so each pager takes its own id; the state adapter keeps no tags
 * that the other pager could find.
 */
public class NalFragmentPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<? extends Fragment> pages;

	public NalFragmentPagerAdapter(FragmentManager fm, ViewPager vp, ArrayList<? extends Fragment> pages) {
		super(fm);
		this.pages = pages;
		vp.setId(R.id.viewpage_nal);
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
