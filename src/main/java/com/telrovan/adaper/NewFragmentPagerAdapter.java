package com.telrovan.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.telrovan.frame.Frmnewpage;
import com.telrovan.witbrowser.R;

import java.util.ArrayList;

/**
 * The news tab's pages. The navigation tab's pager also has the id viewpage and both use the
 * activity's fragment manager, which places a page in the first view found with the pager's id,
 * so this pager takes its own id; the state adapter keeps no tags that the other pager could find.
 */
public class NewFragmentPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<Frmnewpage> pages;

	public NewFragmentPagerAdapter(FragmentManager fm, ViewPager vp, ArrayList<Frmnewpage> pages) {
		super(fm);
		this.pages = pages;
		vp.setId(R.id.viewpage_new);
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
