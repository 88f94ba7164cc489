/*
 * The adapter works on the list it is given, not on a copy, so DragGrid's reorders and the
 * subclass's filtering change the caller's list. getView hides the last added item by identity
 * while visible is false. Removal takes two steps: mark a position, then call applyRemove.
 */
package com.telrovan.newsdv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrovan.ent.entnewclass;
import com.telrovan.witbrowser.R;

import java.util.List;

/**
 * News classes as text cells. The item last added stays hidden while setVisible(false) holds (it is
 * the target of a move animation); setRemovePosition marks a cell that applyRemove then takes out.
 */
public class NewsClassAdapter extends BaseAdapter {
	Context context;
	public List<entnewclass> items;
	boolean visible = true;
	int removePosition = -1;
	/**
	 * getView compares this with ==, so only this exact object is hidden.
	 */
	entnewclass added;

	public NewsClassAdapter(Context context, List<entnewclass> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when cells are reordered or removed.
		return position;
	}

	public entnewclass getCategory(int position) {
		return items.get(position);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void addItem(entnewclass item) {
		added = item;
		items.add(item);
		notifyDataSetChanged();
	}

	public void setRemovePosition(int position) {
		removePosition = position;
	}

	public void applyRemove() {
		// An unmarked or out-of-range position removes nothing, but the mark is still cleared and
		// the view refreshed.
		if (removePosition >= 0 && removePosition < items.size()) {
			items.remove(removePosition);
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_newsclass, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text_item);
		text.setText(items.get(position).title);
		// Visibility is set both ways because a recycled view may still be INVISIBLE from an
		// earlier row.
		convertView.setVisibility(!visible && items.get(position) == added ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}
}
