package com.telrovan.newsdv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telrovan.ent.entnewclass;

/**
 * The grid of the user's classes. A long press picks a cell up, it follows the finger, and letting
 * go over another cell moves that class there. The first two cells are fixed.
 */
public class DragGrid extends GridView {
	View dragView;
	int dragPosition = -1;
	float downX, downY;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < 2) {
					return false;
				}
				dragView = view;
				dragPosition = position;
				view.setAlpha(0.5f);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationX(ev.getX() - downX);
			dragView.setTranslationY(ev.getY() - downY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragView.setTranslationX(0);
			dragView.setTranslationY(0);
			dragView.setAlpha(1.0f);
			dragView = null;
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			NewsClassAdapter adapter = (NewsClassAdapter) getAdapter();
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && to >= 2 && to != dragPosition
					&& to < adapter.items.size()) {
				entnewclass item = adapter.items.remove(dragPosition);
				adapter.items.add(to, item);
				adapter.notifyDataSetChanged();
			}
			// lets the grid end its own touch state
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return true;
	}
}
