/*
 * Adapts a list of search entries into rows, each with a delete icon and a single-line title. A
 * row is built once in code by the inner holder class, and getView rebinds a recycled row through
 * the tag stored on the view. Tapping the icon passes the row position to the delsel callback
 * given at construction. The adapter does not remove the entry itself; its list changes only
 * through flashData, AddItem or RemoveItem.
 */
package com.telrovan.adaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.ent.entsearch;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.util.List;

public class ad_serach extends BaseAdapter {
	Context mContext;
	List<entsearch> m_entcais;
	delsel m_del;

	ScreenLayout m_CSSwit;

	/**
	 * The context must be an Activity, because each row holder casts it to build its views.
	 */
	public ad_serach(List<entsearch> m_entcais, Context pmContext,
			delsel del) {
		m_del = del;
		mContext = pmContext;
		this.m_entcais = m_entcais;

		MyApplication t = (MyApplication) mContext.getApplicationContext();
		m_CSSwit = t.getCssHelper();
	}

	/**
	 * Swaps in the given list reference and redraws.
	 */
	public void flashData(List<entsearch> sp) {
		this.m_entcais = sp;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_entcais.size();
	}

	public void AddItem(entsearch sp) {
		m_entcais.add(0, sp);
		notifyDataSetChanged();

	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public void RemoveItem(int pos) {
		m_entcais.remove(pos);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int arg0) {
		return m_entcais.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return m_entcais.get(arg0).id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Clvitem mclvitem;
		if (convertView == null) {
			mclvitem = new Clvitem();
			convertView = mclvitem.GetView();
			convertView.setTag(mclvitem);
		} else {
			mclvitem = (Clvitem) convertView.getTag();
		}

		mclvitem.Img.setImageResource(R.drawable.del);
		// The position is stored on the icon and read when it is clicked. A recycled icon
		// therefore reports the row it currently shows, since the tag and listener are replaced on
		// every bind.
		mclvitem.Img.setTag(position);		
		mclvitem.Img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				m_del.del(pos);
			}
		});
		
		

		// A position outside the list throws here, after the icon has already been bound.
		entsearch mcais = m_entcais.get(position);

		mclvitem.tv1.setText(mcais.title);
		mclvitem.tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				m_CSSwit.unitX1_6);
		mclvitem.tv1.setTextColor(Color.BLACK);
		return convertView;
	}

	class Clvitem {
		public LinearLayout m_LinearLayout = new LinearLayout(mContext);
		
		public ImageView Img;
		public TextView tv1;

		ViewCreator mo_createUi;

		public Clvitem() {
			m_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			mo_createUi = new ViewCreator((Activity) mContext, m_CSSwit);
		}

		public View GetView() {

			// A square delete icon 3 units on each side, with half-unit margins on the left, right
			// and top.
			LayoutSpec lps = LayoutSpec.fromStyle(m_CSSwit.unitPx * 3, m_CSSwit);

			lps.marginRight = m_CSSwit.halfUnit;
			lps.marginLeft=m_CSSwit.halfUnit;
			lps.marginTop = m_CSSwit.halfUnit;
			lps.height = m_CSSwit.unitPx * 3;
			Img = mo_createUi.createImageView(Img, m_LinearLayout, lps);

			// A title 4 units high, one unit taller than the icon, with one unit of left padding
			// and one unit of right margin.
			lps = LayoutSpec.fromStyle(-1, m_CSSwit);
			lps.height = m_CSSwit.unitPx *4;

			lps.marginLeft =0;
			lps.marginTop = 0;
			
			lps.marginRight=m_CSSwit.unitPx;
			tv1 = mo_createUi.createTextView(tv1, m_LinearLayout, lps);
			tv1.setPadding(m_CSSwit.unitPx, 0, 0, 0);
			tv1.setSingleLine(true);
			tv1.setGravity(Gravity.CENTER_VERTICAL);
			
			return m_LinearLayout;
		}

	}
	
	/**
	 * Called with the adapter position of the tapped row; the implementer decides whether to
	 * remove it, for example through RemoveItem.
	 */
	public  interface delsel{
		public void del(int postion);
	}
	
}
