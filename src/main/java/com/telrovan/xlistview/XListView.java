package com.telrovan.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a header row (position 0) and a footer row. Pulling the list down at the top
 * past the threshold and letting go calls onRefresh; scrolling to the footer or tapping it calls
 * onLoadMore. stopRefresh and stopLoadMore end the two states.
 */
public class XListView extends ListView {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	XListViewListener mListener;
	TextView mHeader, mFooter;
	int mThreshold;
	float mLastY = -1;
	boolean mRefreshing = false, mLoading = false, mPullLoadEnable = false;

	public XListView(Context context) {
		super(context);
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		// The rows are wrapped so their text views can be 0 px high: a list row of height 0 would
		// be measured to its content instead.
		LinearLayout headerWrap = new LinearLayout(context);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeader.setText("下拉刷新");
		headerWrap.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerWrap, null, false);

		LinearLayout footerWrap = new LinearLayout(context);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setText("加载更多");
		footerWrap.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		footerWrap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerWrap, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setXListViewListener(XListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		setRowHeight(mFooter, enable ? mThreshold : 0);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
		setRowHeight(mHeader, 0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("加载更多");
	}

	public void setFooterHint(String hint) {
		mFooter.setText(hint);
	}

	void startLoadMore() {
		if (!mPullLoadEnable || mLoading || mRefreshing || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		mListener.onLoadMore();
	}

	void setRowHeight(TextView row, int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		row.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeader.getLayoutParams().height;
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || height > 0)) {
				setRowHeight(mHeader, (int) (height + dy / 1.8f));
				mHeader.setText(height > mThreshold ? "松开刷新" : "下拉刷新");
				// keeps the list at the top while the header is pulled
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && getFirstVisiblePosition() == 0) {
				if (mHeader.getLayoutParams().height > mThreshold && mListener != null) {
					mRefreshing = true;
					mHeader.setText("正在刷新...");
					setRowHeight(mHeader, mThreshold);
					mListener.onRefresh();
				} else {
					setRowHeight(mHeader, 0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
