/*
 * Shows a strip of nine category tabs above a swipeable pager holding one Frmnalpage per category,
 * and keeps the tab selection and the pager in step. onCreateView finds the views, then calls
 * Create_Refulsh to size and build the tabs, then uivalue to label them. uivalue then calls
 * Setbackcolor and initFragment, which builds the nine pages. A tab tap and a page swipe both move
 * the half-transparent highlight held in m_tvsel. ChangeMafter empties and rebuilds the page list.
 */
package com.telrovan.frame;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adaper.NalFragmentPagerAdapter;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.css.LayoutSpec;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

import java.util.ArrayList;
import java.util.List;

public class Frmnal extends Framebase {
    myViewPager mviewpage;
    LinearLayout newclass;
    HorizontalScrollView m_HorizontalScrollView;
    /**
     * Fixed at nine entries; initFragment and onPageSelected also hard-code 9, so all three must
     * change together.
     */
    TextView[] m_alltViews = new TextView[9];

    NalFragmentPagerAdapter mAdapetr;
    private ArrayList<Frmnalpage> fragments = new ArrayList<Frmnalpage>();

    @Override
    public void Create_Refulsh() {
        MyApplication mr = (MyApplication) Frmdeskmain.instance.getApplication();
        ScreenLayout cssHelper = mr.getCssHelper();
        LayoutSpec ls = LayoutSpec.fromStyle(cssHelper.tinySpace, cssHelper);
        ls.marginTop = 0;
        ls.marginLeft = 0;
        ls.height = -1;
        int alllen = m_alltViews.length;

        // Splits the screen evenly over the tabs, e.g. width 1080 / 9 = 120 px each; if that share
        // is no wider than tinySpace, ls keeps the width fromStyle gave it.
        int widthav = cssHelper.width / alllen;
        if (widthav > cssHelper.tinySpace) {
            ls.width = widthav;
        }
        // Each slot is handed back to createTextView with newclass as parent, and the result is
        // stored at the same index that uivalue and initFragment later read.
        for (int ii = 0; ii < alllen; ii++) {
            m_alltViews[ii] = m_Create_ui.createTextView(
                    m_alltViews[ii], newclass, ls);
        }
        ViewCreator.setHeight(m_HorizontalScrollView, cssHelper.quadUnit);
        ViewCreator.setHeight(newclass, cssHelper.quadUnit);
    }

    @Override
    protected void ChangeMafter() {
        super.ChangeMafter();
        Log.w("ChangeMafter", "ChangeMafter——fac");
        // initFragment appends nine pages, so without clearing first the list would grow to
        // eighteen on each rebuild.
        fragments.clear();
        mAdapetr = null;
        initFragment();
    }

    @Override
    protected void uivalue() {
        super.uivalue();
        int alllen = m_alltViews.length;
        for (int ii = 0; ii < alllen; ii++) {
            m_alltViews[ii].setOnClickListener(myonclick);
            m_alltViews[ii].setGravity(Gravity.CENTER);
            m_alltViews[ii].setTextColor(0xff000000);
        }
        // Each tag is the tab's index; onClick uses it as the pager position and initFragment
        // passes it to the page as its "text" argument.
        m_alltViews[0].setText("精选");
        m_alltViews[0].setTag(0);

        m_alltViews[1].setText("求知");
        m_alltViews[1].setTag(1);

        m_alltViews[2].setText("新闻");
        m_alltViews[2].setTag(2);

        m_alltViews[3].setText("娱乐");
        m_alltViews[3].setTag(3);

        m_alltViews[4].setText("购物");
        m_alltViews[4].setTag(4);

        m_alltViews[5].setText("服务");
        m_alltViews[5].setTag(5);

        m_alltViews[6].setText("社交");
        m_alltViews[6].setTag(6);

        m_alltViews[7].setText("行业");
        m_alltViews[7].setTag(7);

        m_alltViews[8].setText("地方");
        m_alltViews[8].setTag(8);

        Setbackcolor();
        initFragment();
    }

    /**
     * 改变主 背景色
     */
    public void Setbackcolor() {
        newclass.setBackgroundColor(0xffffffff);
        MyApplication mna = (MyApplication) Frmdeskmain.instance.getApplication();
        dbcol_config dbcol = new dbcol_config(getContext());
        List<entconfig> entlist = dbcol.Getdatas(mna.getGuidNumber());
        dbcol.Close();
        // Uses the second stored config row, whose configv picks the colour scheme; the list must
        // hold at least two rows or get(1) throws.
        entconfig ent = entlist.get(1);
        entcolor cenol = mna.getColorScheme(ent.configv);

        int count = newclass.getChildCount();
        // With no tabs present, the method returns before the scroll view is recoloured, so only
        // the white strip background set above applies.
        if (count < 1) {
            return;
        }
        for (int ii = 0; ii < count; ii++) {
            View vw = newclass.getChildAt(ii);
            vw.setBackgroundColor(cenol.colorsec);
        }
        m_HorizontalScrollView.setBackgroundColor(cenol.colorsec);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        m_root = (ViewGroup) inflater.inflate(R.layout.frame_nal, null);
        MyApplication mr = (MyApplication) Frmdeskmain.instance.getApplication();
        ScreenLayout cssHelper = mr.getCssHelper();
        m_Create_ui = new ViewCreator(Frmdeskmain.instance, cssHelper);

        m_HorizontalScrollView = (HorizontalScrollView) m_root
                .findViewById(R.id.horizontalScrollView1);
        newclass = (LinearLayout) m_root.findViewById(R.id.newclass);
        mviewpage = (myViewPager) m_root.findViewById(R.id.viewpage);

        // Keeps only one page on each side of the current one loaded.
        mviewpage.setOffscreenPageLimit(1);

        ViewCreator.setHeight(newclass, cssHelper.quadUnit);
        // Create_Refulsh must fill m_alltViews before uivalue dereferences each entry.
        Create_Refulsh();
        uivalue();
        mviewpage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //告诉他的parent（带有滑动功能的控件）不要他拦截我们的触屏事件就行
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Returning false lets the pager still handle the touch after the parent is told
                // not to intercept it.
                return false;
            }
        });
        return m_root;
    }

    private void initFragment() {

        for (int ii = 0; ii < 9; ii++) {
            // Clears any old highlight; the casts below need the Integer tags uivalue set, so this
            // runs only after labelling.
            m_alltViews[ii].setAlpha(1.0f);
            Frmnalpage fg = new Frmnalpage();
            Bundle bundle = new Bundle();
            bundle.putInt("text", (Integer) m_alltViews[ii].getTag());
            fg.setArguments(bundle);
            fragments.add(fg);
        }
        // The fragment list is filled even when these checks return early, so a later call finds
        // it already populated.
        if (Frmdeskmain.instance == null) {
            return;
        }
        if (mviewpage == null) {
            return;
        }
        mAdapetr = new NalFragmentPagerAdapter(Frmdeskmain.instance.getSupportFragmentManager(), mviewpage, fragments);
        mviewpage.setAdapter(mAdapetr);
        mviewpage.setOnPageChangeListener(this.pageListener);
        // The first strip child is highlighted at start; both listeners restore the alpha of
        // m_tvsel, so it must be set before any tap or page change.
        m_tvsel = this.newclass.getChildAt(0);
        m_tvsel.setAlpha(0.5f);
    }

    View.OnClickListener myonclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int mpos = (Integer) v.getTag();
            mviewpage.setCurrentItem(mpos);
            m_tvsel.setAlpha(1.0f);
            m_tvsel = v;
            m_tvsel.setAlpha(0.5f);
        }
    };
    /**
     * Currently highlighted tab; null until initFragment finishes.
     */
    View m_tvsel;
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 to 8 map to a tab.
            if (position < 0 || position >= 9) {
                return;
            }
            if (mviewpage.getChildCount() < 1) {
                return;
            }
            mviewpage.setCurrentItem(position);
            m_tvsel.setAlpha(1.0f);
            m_tvsel = m_alltViews[position];
            m_tvsel.setAlpha(0.5f);
            int leng = newclass.getChildCount();
            for (int ii = 0; ii < leng; ii++) {
                View vw = newclass.getChildAt(ii);
                if (vw.equals(m_tvsel)) {
                    // Scrolls so two tabs stay visible to the left of the selected one, e.g. index
                    // 4 with 120 px tabs scrolls to x = 240; the first two tabs never scroll the
                    // strip.
                    if (ii > 1) {
                        m_HorizontalScrollView.smoothScrollTo(m_tvsel.getWidth() * (ii - 2), 0);
                    }
                    break;
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Keeps enclosing scrollable views from taking over the gesture while the page is
            // dragged.
            mviewpage.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
}
