/*
 * Adapts a list of entphoneuser contacts into checkable list rows. Each row shows the contact's
 * name, phone and checkbox, and shows a letter header only on the first row whose m_pycode starts
 * with that letter. The header test relies on getSectionForPosition and getPositionForSection
 * agreeing on the uppercase first character. Ticking a checkbox writes m_check onto the contact
 * and reports the new total of checked contacts through the icheck callback. Every margin, size
 * and text size is derived from one base unit passed to the constructor.
 */
package com.telrovan.adaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telrovan.css.ViewCreator;
import com.telrovan.ent.entphoneuser;
import com.telrovan.ui.icheck;
import com.telrovan.witbrowser.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<entphoneuser> list = null;
	private Context mContext;
	/**
	 * Base unit that setui_config multiplies to size the row's margins, image, text heights and
	 * fonts.
	 */
	private int m_arg;
	/**
	 * Receives the number of checked contacts after every checkbox change.
	 */
	icheck m_mun;

	public SortAdapter(Context mContext, List<entphoneuser> list, int argint,icheck mun) {
		this.list = list;
		this.mContext = mContext;
		m_arg = argint;
		m_mun = mun;

	}

	/**
	 * 传入新数据并刷新ListView
	 */
	public void updateListView(List<entphoneuser> list) {
		// Keeps the caller's list reference, so later changes to that list affect what the adapter
		// shows.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final entphoneuser mContent = list.get(position);
		// Inflates a row and caches its child views only when no recycled view is supplied.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.user_list_item, null);

			viewHolder.img = (ImageView) view.findViewById(R.id.user_head);
			viewHolder.tvName = (TextView) view
					.findViewById(R.id.txt_user_name);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.txt_catalog);
			viewHolder.tvInfo = (TextView) view.findViewById(R.id.txt_user_list_info);
			viewHolder.chbox = (CheckBox) view.findViewById(R.id.checkBox1);
			viewHolder.ling_tx = (TextView) view.findViewById(R.id.ling_tx);

												

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 当前位置的索引值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// The header shows only at the first index with this letter, e.g. for codes "an",
			// "bo", "bi", row 2 has section 'B', whose first index is 1, so its header stays
			// hidden. An empty or null code gives section -1, which never matches a row.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.ling_tx.setVisibility(View.VISIBLE);
			if (mContent.m_pycode.length() > 0)
				viewHolder.tvLetter.setText(String.valueOf(mContent.m_pycode
						.toUpperCase().charAt(0)));
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.ling_tx.setVisibility(View.GONE);
		}
		// Tagging the checkbox with its contact before setChecked matters on a recycled view: if
		// its old listener fires, it writes the same state onto this contact.
		viewHolder.chbox.setTag(list.get(position));
		viewHolder.chbox.setChecked(list.get(position).m_check);
		viewHolder.tvName.setText(this.list.get(position).m_name);
		viewHolder.tvInfo.setText(this.list.get(position).m_phone);
		setui_config(viewHolder);
		viewHolder.chbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {// 重写接口中方法

				((entphoneuser) buttonView.getTag()).m_check = buttonView
						.isChecked();
				// Recounts the whole list on each change instead of tracking a running total.
				int mcount = Getcount_check();
				m_mun.check(mcount);

			}
		});
return view;
	}
	/**
	 * Counts contacts whose m_check is true in one pass over the list.
	 */
	public int Getcount_check(){
		int mCount = 0;
		int mlen = this.list.size();
		for(int i=0;i<mlen;i++){
		    if(this.list.get(i).m_check){
		    	mCount = mCount + 1;
		    }
		}
		return mCount;
	}
	/**
	 * For m_arg 10 this gives a 40x40 image, 20-high name and info lines and a 30 right margin on
	 * the checkbox.
	 */
	void setui_config(ViewHolder viewHolder){
		ViewCreator.setMargins2(viewHolder .chbox,0,0,m_arg*3,0);
		
		ViewCreator.setMargins2(viewHolder.img, m_arg,m_arg,0,m_arg);
		ViewCreator.setSize(viewHolder.img, m_arg*4, m_arg*4);
		ViewCreator.setHeight( viewHolder.tvName, m_arg*2);
		ViewCreator.setMargins2(viewHolder.tvName, m_arg,m_arg,0,0);
		
		ViewCreator.setHeight( viewHolder.tvInfo, m_arg*2);
		ViewCreator.setMargins2(viewHolder.tvInfo, m_arg,0,0,m_arg);
		
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX; the int cast truncates, so m_arg 7 gives 11.2,
		// then 11 pixels.
		viewHolder.tvName .setTextSize (0,(int)((double)m_arg*1.6)); 
		viewHolder.tvInfo .setTextSize (0,(int)((double)m_arg*1.4));
		// Unlike the two lines above, this uses the default scaled-pixel unit.
		viewHolder.tvLetter .setTextSize (m_arg);
	}

	/**
	 * Caches a row's child views in the view's tag so findViewById runs only at inflation.
	 */
	final static class ViewHolder {
		ImageView img;
		TextView tvLetter;
		TextView tvName;
		TextView tvInfo;
		TextView ling_tx;
		CheckBox chbox;
		
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ASCII值
	 */
	public int getSectionForPosition(int position) {
		// Returns the uppercase first character as an int, e.g. "zhang" gives 'Z', which is 90.
		if (list.get(position).m_pycode != null
				&& list.get(position).m_pycode.length() >= 1) {
			return list.get(position).m_pycode.toUpperCase().charAt(0);
		} else
			return -1;
	}

	/**
	 * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int sectionIndex) {
		// Linear scan for the first matching index; a full scan per getView call makes rendering
		// cost grow with list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).m_pycode;
			if (sortStr != null && sortStr.length() > 0) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Keeps letters A to Z and maps anything else to "#", e.g. "li" gives "L". substring
		// throws on a string that is empty after trim.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	/**
	 * Supplies no section array to the SectionIndexer.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	
}
