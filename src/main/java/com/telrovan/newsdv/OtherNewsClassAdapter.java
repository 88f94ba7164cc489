package com.telrovan.newsdv;

import android.content.Context;

import com.telrovan.ent.entnewclass;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes of one type (class_group) out of a whole list; moves in and out change the whole
 * list as well.
 */
public class OtherNewsClassAdapter extends NewsClassAdapter {
	List<entnewclass> all;
	int type;

	public OtherNewsClassAdapter(Context context, List<entnewclass> all, int type) {
		super(context, new ArrayList<entnewclass>());
		this.all = all;
		this.type = type;
		filter();
	}

	void filter() {
		items.clear();
		for (entnewclass e : all) {
			if (e.type == type) {
				items.add(e);
			}
		}
	}

	public void showType(int type, List<entnewclass> all) {
		this.all = all;
		this.type = type;
		filter();
		notifyDataSetChanged();
	}

	@Override
	public void addItem(entnewclass item) {
		added = item;
		all.add(item);
		if (item.type == type) {
			super.addItem(item);
		}
	}

	@Override
	public void applyRemove() {
		if (removePosition >= 0 && removePosition < items.size()) {
			all.remove(items.get(removePosition));
		}
		super.applyRemove();
	}
}
