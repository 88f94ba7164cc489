/*
 * Shows one card per entry, with favicon, title, screenshot and delete button, above a four-button
 * bar, and reports the user's choice through the activity result. initLayout creates views only
 * while its fields are still null and otherwise just re-applies sizes; initData then fills each
 * row. Entries come from Frmdeskmain.instance.entries, and deleting a card removes the web view at
 * the same index from Frmdeskmain.instance.ieFrame, which assumes both lists keep the same order.
 */
package com.telrovan.witbrowser;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.ent.entie;
import com.telrovan.globle.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class frmwebinfo extends frmbase {
	RelativeLayout rootLayout;
	LinearLayout scrollContent;
	FlowLayout flowLayout;
	List<entie> webInfos;
	List<LinearLayout> itemViews = new ArrayList<LinearLayout>();
	LinearLayout bottomBar;
	/**
	 * Fixed view id of the bottom bar, used by the scroll view's ABOVE rule so the list ends where
	 * the bar starts.
	 */
	int bottomBarId = 100;
	/**
	 * Clear, page count, row-height toggle and back, in that order; the toggle's tag is 1 for tall
	 * rows and 0 for short ones.
	 */
	TextView[] bottomButtons = new TextView[4];

	@Override
	protected void initLayout() {
		super.initLayout();
		Log.w("shhowaf", "Create_Refulsh");
		MyApplication application = (MyApplication) getApplication();
		ScreenLayout style = application.getCssHelper();
		LayoutSpec spec = LayoutSpec.fromStyle(-1, style);
		spec = LayoutSpec.fromStyle(-1, style);
		spec.marginLeft = 0;
		spec.marginTop = 0;
		spec.height = -1;
		rootLayout = cssBuilder.createRelativeLayout(rootLayout, container, spec);

		spec = LayoutSpec.fromStyle(-1, style);
		spec.marginLeft = 0;
		spec.marginTop = 0;
		// The bar is built only once; on later passes only the button margins are recomputed,
		// which picks up a changed style.width.
		if (bottomBar == null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					style.unitPx * 4);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomBar = new LinearLayout(this);
			bottomBar.setId(bottomBarId);
			bottomBar.setBackgroundColor(Color.parseColor("#1682FB"));
			rootLayout.addView(bottomBar, layoutParams);
			// Gap put left of each of the four buttons: with width 1080 and quadUnit 160, (1080 -
			// 640) / 5 = 88 pixels.
			int exterMarginLeft = (style.width - style.quadUnit * 4) / 5;
			for (int i = 0; i < 4; i++) {
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(style.unitPx * 4,
						style.unitPx * 4);
				params.setMargins(exterMarginLeft, 0, 0, 0);
				bottomButtons[i] = new TextView(this);
				bottomButtons[i].setGravity(Gravity.CENTER);
				bottomButtons[i].setBackgroundColor(Color.TRANSPARENT);
				bottomBar.addView(bottomButtons[i], params);
				bottomButtons[i].setOnClickListener(this.clickListener);
				if (i == 0) {
					bottomButtons[i].setBackgroundResource(R.drawable.clear_sb);
				} else if (i == 1) {
					// Shows how many entries exist when the bar is built; deletes later update it
					// in removeItemAt.
					int fee = Frmdeskmain.instance.entries.size();
					bottomButtons[i].setText(fee + "");
					bottomButtons[i].setTextColor(Color.WHITE);
					bottomButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, style.unitX1_8);
				} else if (i == 2) {
					bottomButtons[i].setBackgroundResource(R.drawable.mune);
					bottomButtons[i].setTag(1);
				} else if (i == 3) {
					bottomButtons[i].setBackgroundResource(R.drawable.backup);
				}
			}
		} else {
			int exterMarginLeft = (style.width - style.quadUnit * 4) / 5;
			for (int i = 0; i < 4; i++) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomButtons[i].getLayoutParams();
				params.setMargins(exterMarginLeft, 0, 0, 0);
				bottomButtons[i].setLayoutParams(params);
			}
		}
		// The scroll view sits above the bar and, like the bar, is created once.
		if (scrollContent == null) {
			RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			scrollParams.addRule(RelativeLayout.ABOVE, bottomBarId);
			ScrollView sv = new ScrollView(this);

			rootLayout.addView(sv, scrollParams);
			scrollContent = new LinearLayout(this);
			sv.addView(scrollContent, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		spec = LayoutSpec.fromStyle(-1, style);
		spec.height = -2;
		spec.marginLeft = 0;
		spec.marginTop = 0;
		flowLayout = cssBuilder.createFlowLayout(flowLayout, scrollContent, spec);
		spec = LayoutSpec.fromStyle(style.portraitSideInset, style);
		spec.height = style.xxLargeSpace;
		if (webInfos == null) {
			// This holds the same list object as entries. Row tags start at 10. When a row is clicked
			// the caller gets 10 plus the row's current position in itemViews.
			webInfos = Frmdeskmain.instance.entries;
			for (int j = 0, count = webInfos.size(); j < count; j++) {
				LinearLayout layout = cssBuilder.createOrientedLinearLayout((LinearLayout) null, flowLayout, spec, 1);
				layout.setBackgroundResource(R.drawable.btrec_line);
				layout.setTag(10 + j);
				layout.setOnClickListener(clickListener);
				itemViews.add(layout);
			}
		} else {
			// Rows re-applied on a later pass follow the toggle state, so a relayout keeps the
			// height the user chose.
			if ((Integer) (bottomButtons[2].getTag()) == 1) {
				spec.height = style.xxLargeSpace;
			} else {
				spec.height = style.unitPx * 4;
			}
			for (int j = 0, count = itemViews.size(); j < count; j++) {
				cssBuilder.createOrientedLinearLayout(itemViews.get(j), flowLayout, spec, 1);
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		MyApplication application = (MyApplication) getApplication();
		rootLayout.setBackgroundColor(Color.WHITE);
		// Pairs entry j with row j by position, so itemViews needs one row per entry of webInfos,
		// as initLayout's first pass creates.
		for (int j = 0, count = webInfos.size(); j < count; j++) {
			addWebInfoItem(webInfos.get(j), itemViews.get(j));
		}
	}

	/**
	 * Adds a grey header strip holding the favicon (the www drawable when m_fav is null) and a
	 * one-line title cut with an ellipsis, and below it the screenshot m_sc, weighted to take the
	 * free width, beside a delete button. The delete button copies the row's tag so the click
	 * handler can find the row by tag rather than by its shifting position.
	 */
	void addWebInfoItem(entie info, LinearLayout layout) {
		MyApplication application = (MyApplication) getApplication();
		ScreenLayout style = application.getCssHelper();
		LinearLayout line2 = new LinearLayout(this);
		line2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, style.unitPx * 4);
		line2.setBackgroundColor(Color.parseColor("#dddddd"));
		layout.addView(line2, params);
		ImageView imWeb = new ImageView(this);
		params = new LinearLayout.LayoutParams(style.unitPx * 2, style.unitPx * 2);
		params.setMargins(style.unitPx, style.unitPx, style.unitPx, style.unitPx);
		if (info.m_fav == null) {
			imWeb.setImageResource(R.drawable.www);
		} else {
			imWeb.setImageBitmap(info.m_fav);
		}
		line2.addView(imWeb, params);
		TextView headerTextView = new TextView(this);
		headerTextView.setText(info.m_title);
		headerTextView.setSingleLine();
		headerTextView.setEllipsize(TextUtils.TruncateAt.END);
		headerTextView.setPadding(style.unitPx, 0, 0, 0);
		headerTextView.setGravity(Gravity.CENTER_VERTICAL);
		headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.unitX1_4);
		headerTextView.setTextColor(Color.BLACK);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, style.unitPx * 4);
		line2.addView(headerTextView, params);
		LinearLayout line3 = new LinearLayout(this);
		line3.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(line3, params);
		ImageView image2 = new ImageView(this);
		image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(2, 2, 0, 2);
		params.weight = 1.0f;
		line3.addView(image2, params);
		image2.setImageBitmap(info.m_sc);
		TextView button = new TextView(this);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.del);
		button.setTextColor(Color.BLACK);
		button.setTag(layout.getTag());
		button.setOnClickListener(clickListener);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.unitX1_8 * 2);
		params = new LinearLayout.LayoutParams(style.unitPx * 4, style.unitPx * 4);
		params.setMargins(style.unitPx, style.unitPx * 5, style.unitPx, style.unitPx * 5);
		line3.addView(button, params);
	}

	/**
	 * Collects the tags of deleted rows as a comma list, for example "12,15," after deleting the
	 * rows tagged 12 and 15.
	 */
	String removedTags = "";
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Rows are checked first so their current position becomes the result. Bottom buttons are matched
			// by identity before the generic TextView branch, which handles delete buttons. Codes:
			// 100 clears, 103 goes back up.
			if (arg0 instanceof LinearLayout) {
				setResult(10 + itemViews.indexOf(arg0));
				frmwebinfo.this.finish();
			} else if (arg0.equals(bottomButtons[0])) {
				setResult(100);
				frmwebinfo.this.finish();
			} else if (arg0.equals(bottomButtons[1])) {
				// 数量按钮点击无操作
			} else if (arg0.equals(bottomButtons[2])) {
				// 切换列表项高度
				int i, count;
				MyApplication application = (MyApplication) getApplication();
				ScreenLayout style = application.getCssHelper();
				LayoutSpec spec = LayoutSpec.fromStyle(style.portraitSideInset, style);
				// Each press flips the tag and re-applies every row's layout at the new height.
				Integer h = (Integer) (arg0.getTag());
				if (h == 1) {
					arg0.setTag(0);
					spec.height = style.unitPx * 4;
				} else {
					spec.height = style.xxLargeSpace;
					arg0.setTag(1);
				}
				for (i = 0, count = itemViews.size(); i < count; i++) {
					cssBuilder.createOrientedLinearLayout(itemViews.get(i), flowLayout, spec, 1);
				}
			} else if (arg0.equals(bottomButtons[3])) {
				setResult(103);
				frmwebinfo.this.finish();
			} else {
				if (arg0 instanceof TextView) {
					if (arg0.getTag() != null) {
						// Delete path: the tag is matched against row tags because earlier deletes
						// shift positions. With rows tagged 10, 11 and 12 and row 11 already
						// deleted, tag 12 is found at index 1, and that index is what removeItemAt
						// receives.
						Integer tag = (Integer) (arg0.getTag());
						for (int index = 0, count = itemViews.size(); index < count; index++) {
							if (itemViews.get(index).getTag().equals(tag)) {
								removedTags += tag + ",";
								flowLayout.removeView(itemViews.get(index));
								itemViews.remove(index);
								removeItemAt(index);
								break;
							}
						}
					} else {
						return;
					}
				}
			}
		}
	};

	/**
	 * Removes the web view at the deleted row's index and shows the remaining count on this bar
	 * and on Frmdeskmain's cartView; lieCount is read before the removal, so deleting one of 3
	 * views shows 2. When fewer than two views existed, which covers deleting the last one, the
	 * cart shows 0 and the screen finishes with result 1122.
	 */
	void removeItemAt(int itemIndex) {
		if (Frmdeskmain.instance.ieFrame != null && Frmdeskmain.instance.ieFrame.m_WebViews != null) {
			int lieCount = Frmdeskmain.instance.ieFrame.m_WebViews.size();
			if (itemIndex >= 0 && itemIndex < lieCount) {
				Frmdeskmain.instance.ieFrame.Remove(itemIndex);
				Frmdeskmain.instance.cartView.setText("" + (lieCount - 1));
				bottomButtons[1].setText("" + (lieCount - 1));
			}
			if (lieCount < 2) {
				Frmdeskmain.instance.cartView.setText("0");
				setResult(1122);
				frmwebinfo.this.finish();
			}
		}
	}
}
