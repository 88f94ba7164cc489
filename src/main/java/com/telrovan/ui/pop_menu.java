/*
 * Shows a drop-down list of entuser items under an anchor view, with one row per user showing its
 * userphone. Show builds a ListView with the inner adapter, wraps it in a PopupWindow at most five
 * rows tall, and opens it below m_vafter. Tapping a row passes that entuser to the checkafter
 * callback and dismisses the window. Closewin dismisses the same window from outside.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.ent.entuser;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.util.List;

public class pop_menu {

	List<entuser> m_objList;
	Context m_context;
    int m_mar = 15;
	View m_vafter;
	public pop_menu(List<entuser> list0, Context con, View _vafter, checkafter _check, int m0) {
        m_context = con;
        m_objList = list0;
        m_vafter = _vafter;
        m_check = _check;

        // m0 is the base unit: rows are 4 units tall, with text of 1.6 units and a left padding of
        // 5 units.
        m_mar = m0;

	}

	private PopupWindow m_popupWindow;

	public void Show() {

		ad_lvitem ady = new ad_lvitem(m_objList);

		MyApplication myapp = (MyApplication) m_context
				.getApplicationContext();

		ListView listView = new ListView(m_context);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(ady);
		// Caps the height at five rows, so longer lists scroll. With m_mar = 15 and 8 users, the
		// window is 4*15*5 = 300 px tall, and an empty list gives a height of 0.
		int ih = m_objList.size();
		if (ih > 5) {
			ih = 5;
		}
		// The width comes from spanSmall in the app's style helper.
		m_popupWindow = new PopupWindow(listView,
				myapp.getCssHelper().spanSmall, 4 * m_mar * ih);

		m_popupWindow.setBackgroundDrawable(m_context.getResources()
				.getDrawable( R.drawable.btrec_textnr));
        //设置popwindow画面以外自动销毁
        m_popupWindow.setOutsideTouchable(true);
        //animation动画
        m_popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        m_popupWindow.update();
        m_popupWindow.setTouchable(true);
        m_popupWindow.setFocusable(true);
        //在当前视图的底部展示popupwindow
		m_popupWindow.showAsDropDown(m_vafter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				m_check.check_item(m_objList.get(position));
				m_popupWindow.dismiss();
			}

		});

	}

	/**
	 * Requires Show to have run first, since m_popupWindow is only assigned there.
	 */
	public void Closewin(){
		
		m_popupWindow.dismiss();
	}

	class ad_lvitem extends BaseAdapter {
		List<entuser> m_data;

		/**
		 * The adapter keeps the given list itself, so Additem and SetData change the same list
		 * that Show's click handler indexes by position.
		 */
		public ad_lvitem(List<entuser> name0) {
			m_data = name0;

		}

		public void Additem(List<entuser> list0) {
			m_data.addAll(list0);
			notifyDataSetChanged();
		}

		public void SetData(List<entuser> list) {
			this.m_data.clear();
			this.m_data.addAll(list);
			notifyDataSetChanged();
		}

		public entuser GetTitle(int id0) {
			return m_data.get(id0);
		}

		@Override
		public int getCount() {
			return m_data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return m_data.get(arg0);
		}

		@Override
		public long getItemId(int i) {
			// The row id is the user's id field.
			return m_data.get(i).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {

			TextView textView;

			// Builds and styles a TextView only when no recycled view is passed in. The view is
			// stored as its own tag, so reuse just reads it back.
			if (convertView == null) {
				convertView = new TextView(m_context);
				textView = (TextView) convertView;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.6f * m_mar);

                textView.setPadding(m_mar * 5, 0, 0, 0);
				textView.setHeight(4 * m_mar);
				textView.setGravity(Gravity.CENTER_VERTICAL);

                textView.setTextColor(Color.BLACK);
				
                convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}

			textView.setText(m_data.get(position).userphone);

			return convertView;
		}

	}

	checkafter m_check;

	public interface checkafter {
		public void check_item(entuser id);
	}

}
