/*
 * Supplies a GridView-style list of colour swatches, one CircleView per Integer colour in m_stv,
 * each a square of four times the given margin. The swatch at position 0 also carries a white
 * label.
 */
package com.telrovan.adaper;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.telrovan.ui.CircleView;

import java.util.List;

public class ad_colorgriditem extends BaseAdapter {
	Context mContext;
	List<Integer> m_stv;
	int m_margin;
	public ad_colorgriditem(List<Integer> pstv,Context myContext,int mgin) 
	{
		mContext=myContext;
		m_stv=pstv;
	    m_margin=mgin;
	}

	@Override
	public int getCount() {
		return m_stv.size();
	}

	@Override
	public Object getItem(int position) {
		return m_stv.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleView cview;
		if (null == convertView) {  
			cview=new CircleView(mContext);
			// Size is set only when a view is created; for a margin of 10 each swatch is 40 by 40
			// pixels.
			AbsListView.LayoutParams demoLP = new AbsListView.LayoutParams(4*m_margin, 4*m_margin);
			cview.setLayoutParams(demoLP);
		}  
		else
			cview=(CircleView) convertView;
		cview.setBackgroundColor(m_stv.get(position));
		// The first swatch is labelled as the skin tone
		if (position==0){
			cview.setText("肤色");	 
			cview.setTextColor(Color.WHITE);
			// Integer arithmetic gives a text size of 15 pixels for a margin of 10.
			cview.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(m_margin*3/2));
		}else
		    cview.setText("");
		cview.setGravity(Gravity.CENTER);
		return cview;
		
	}

}
