/*
 * Lets the user pick which news categories they follow, using two tile grids: the categories
 * already chosen for the current user and the ones still available. onCreate sizes the views from
 * the shared ScreenLayout and reads the per-user config rows, then initCategories splits all
 * category rows into the two lists. Tapping a tile moves it from one list to the other, and the
 * selected tab's type filters the available grid. The OK button stamps each chosen item with the
 * user id, saves the items and returns them to the caller as the "newsclass" extra with RESULT_OK.
 */
package com.telrovan.witbrowser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_newclass;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entnewclass;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Frmnewconfigmy extends FragmentActivity {

	/**
	 * The Integer tags set in onCreate (1 to 4) are the category types passed to the available
	 * grid's filter.
	 */
	TextView tab1, tab2, tab3, tab4;
	DragTileGrid selectedAdapter;
	TypeTileGrid availableAdapter;
	/**
	 * The highlighted tab starts as tab1; its tag is read back by both choice listeners so a move
	 * keeps the current filter.
	 */
	TextView selectedTab;
	/**
	 * Per-user config rows; only indices 1 (color scheme), 3 (full screen) and 4 (orientation) are
	 * read here.
	 */
	List<entconfig> configList;
	AbsoluteLayout mineLayout, otherLayout;
	/**
	 * The two lists never share an item after a move, because each choice listener removes the
	 * item from one list as it adds it to the other.
	 */
	List<entnewclass> availableList, selectedList;
	ScreenLayout styleConfig;
	entcolor colorConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_frmnewconfigmy);
		mineLayout = (AbsoluteLayout) findViewById(R.id.mynews);
		otherLayout = (AbsoluteLayout) findViewById(R.id.other);
		tab1 = (TextView) findViewById(R.id.textView1);
		tab2 = (TextView) findViewById(R.id.textView2);
		tab3 = (TextView) findViewById(R.id.textView3);
		tab4 = (TextView) findViewById(R.id.textView4);
		TextView showText = (TextView) findViewById(R.id.showt);
		TextView showTextend = (TextView) findViewById(R.id.showtend);

		// The active tab is marked with red text at half alpha; tabClickListener restores black at
		// full alpha when another tab is chosen.
		selectedTab = tab1;
		selectedTab.setTextColor(0xFFFF0000);
		selectedTab.setAlpha(0.5f);
		tab1.setTag(1);
		tab2.setTag(2);
		tab3.setTag(3);
		tab4.setTag(4);
		tab1.setOnClickListener(tabClickListener);
		tab2.setOnClickListener(tabClickListener);
		tab3.setOnClickListener(tabClickListener);
		tab4.setOnClickListener(tabClickListener);

		MyApplication myapp = (MyApplication) this.getApplication();
		styleConfig = myapp.getCssHelper();
		showTextend.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				styleConfig.unitX1_4);
		showText.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_4);
		ViewCreator.setMargins2(showTextend, 0, styleConfig.unitPx, 0, 0);
		ViewCreator.setMargins2(showText, 0, styleConfig.unitPx, 0, 0);
		tab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		tab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		tab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		tab4.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		ViewCreator.setMargins2(tab1, styleConfig.unitPx, 0, 0, 0);
		ViewCreator.setMargins2(tab2, styleConfig.unitPx, 0, 0, 0);
		ViewCreator.setMargins2(tab3, styleConfig.unitPx, 0, 0, 0);
		// Only the last tab gets a right margin, so the row of four quarter-width tabs is padded
		// on both sides.
		ViewCreator.setMargins2(tab4, styleConfig.unitPx, 0, styleConfig.unitPx,
				0);
		ViewCreator.setWidth(tab1, styleConfig.quarterWidth);

		ViewCreator.setWidth(tab2, styleConfig.quarterWidth);
		ViewCreator.setWidth(tab3, styleConfig.quarterWidth);
		ViewCreator.setWidth(tab4, styleConfig.quarterWidth);
		LinearLayout type = (LinearLayout) findViewById(R.id.laytype);
		ViewCreator.setHeight(type, styleConfig.quadUnit);
		ViewCreator.setMargins2(type, 0, styleConfig.unitPx, 0, 0);

		dbcol_config sqcol = new dbcol_config(this);
		configList = sqcol.Getdatas(((MyApplication) getApplication())
				.getGuidNumber());
		colorConfig = myapp.getColorScheme(configList.get(1).configv);
		sqcol.Close();

		// Must run after mineLayout, otherLayout and styleConfig are assigned, because both grid
		// adapters are built from them.
		initCategories();
		if (configList != null) {
			// Orientation and full screen are applied only when more than 10 config rows exist, so
			// a short list leaves the defaults.
			if (configList.size() > 10) {
				setScreenOrientation(configList.get(4).configv);
				AppUtils.setFullScreen(
						Frmnewconfigmy.this.getWindow(),
						(configList.get(3).configv == 1 ? true : false));
			}
		}
		RelativeLayout relatvie = (RelativeLayout) this
				.findViewById(R.id.relativeLayout1);
		ViewCreator.setHeight(relatvie, styleConfig.quadUnit);
		relatvie.setBackgroundColor(colorConfig.colorbig);

		TextView backbut = (TextView) this.findViewById(R.id.title_news);
		TextView textOk = (TextView) this.findViewById(R.id.textok);
		TextView textBack = (TextView) this.findViewById(R.id.textback);
		textBack.setText("<");
		textOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		textBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_8);
		backbut.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		ViewCreator.setWidth(textOk, styleConfig.unitPx * 6);
		textBack.setPadding(styleConfig.unitPx, 0, 0, 0);
		ViewCreator.setWidth(textBack, styleConfig.unitPx * 6);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Frmnewconfigmy.this.finish();
			}
		});
		textOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected, the activity shows a toast and finishes without setting a
				// result.
				if (selectedAdapter == null || selectedAdapter.items == null
						|| selectedAdapter.items.size() < 1) {
					AppUtils.showCenteredToast(getApplicationContext(),"没有数据");
					finish();
					return;
				}
				List<entnewclass> tp = selectedAdapter.getItems();
				if (tp == null) {
					return;
				}
				MyApplication myApplication = (MyApplication) Frmnewconfigmy.this
						.getApplication();
				int ci = tp.size();
				// Each item is stamped with the current user's id so that Addnewclass stores it as
				// that user's row.
				for (int i = 0; i < ci; i++) {
					tp.get(i).iduser = myApplication.getGuidNumber();
				}
				dbcol_newclass db = new dbcol_newclass(Frmnewconfigmy.this);
				db.Addnewclass(tp);
				db.Close();
				Intent intent = new Intent(Frmnewconfigmy.this,
						Frmdeskmain.class);
				Bundle b = new Bundle();
				b.putSerializable("newsclass", (Serializable) tp);
				intent.putExtras(b);
				Frmnewconfigmy.this.setResult(RESULT_OK, intent);
				Frmnewconfigmy.this.finish();

			}
		});
		ViewCreator.setWidth(textBack, styleConfig.tinySpace);

	}

	/**
	 * A negative value selects the full-sensor orientation; any other value is passed through as
	 * an ActivityInfo constant, e.g. 1 gives SCREEN_ORIENTATION_PORTRAIT.
	 */
	public void setScreenOrientation(int ma) {
		if (ma < 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} else {
			this.setRequestedOrientation(ma);
		}

	}

	/**
	 * Matching is by title, not id: if all rows are A, B, C and the user's rows are B, then
	 * available becomes A and C. When Getall(0) returns null the method returns before either
	 * adapter is built, and the null checks in the tab, OK and rotation handlers cover that case.
	 */
	void initCategories() {
		MyApplication myApplication = (MyApplication) this.getApplication();
		availableList = new ArrayList<entnewclass>();
		selectedList = new ArrayList<entnewclass>();
		long idUser = myApplication.getGuidNumber();
		dbcol_newclass dbnewclass = new dbcol_newclass(this);
		List<entnewclass> lstall = dbnewclass.Getall(0);
		selectedList = dbnewclass.Getall(idUser);
		dbnewclass.Close();
		if (lstall == null)
			return;
		int ci = lstall.size();
		for (int i = 0; i < ci; i++) {
			if (!hasTitle(lstall.get(i).title)) {
				availableList.add(lstall.get(i));
			}
		}
		selectedAdapter = new DragTileGrid(mineLayout, this,
				selectedList, styleConfig, new ChoiceListener() {
					@Override
					public void onChoice(int id) {
						// Finds the tapped id in the selected list, moves that item back to the
						// available list and refreshes both grids; the break matters because
						// remove shifts the indexes.
						int sl = selectedList.size();
						int n = 0;
						for (n = 0; n < sl; n++) {
							if (selectedList.get(n).id == id) {
								availableList.add(selectedList.get(n));
								selectedList.remove(n);
								selectedAdapter.setItems(selectedList);
								int tabi = (Integer) selectedTab.getTag();
								availableAdapter.setItemsByType(availableList, tabi);
								break;
							}
						}

					}
				});
		availableAdapter = new TypeTileGrid(otherLayout, this,
				availableList, styleConfig, 1, new ChoiceListener() {
					@Override
					public void onChoice(int id) {
						int sl = availableList.size();
						int n = 0;

						// The selected list is capped at 20; at the cap a tap only shows a toast
						// and moves nothing.
						if (selectedList.size() >= 20) {
							AppUtils.showCenteredToast(Frmnewconfigmy.this,	"我的新闻类别，最多配置20个");
							return;
						}
						for (n = 0; n < sl; n++) {
							if (availableList.get(n).id == id) {
								selectedList.add(availableList.get(n));
								availableList.remove(n);
								selectedAdapter.setItems(selectedList);
								int tabi = (Integer) selectedTab.getTag();
								availableAdapter.setItemsByType(availableList, tabi);
								break;
							}
						}
					}
				});

	}

	/**
	 * Linear, case-sensitive title comparison against the selected list, so initCategories costs
	 * all rows times selected rows.
	 */
	boolean hasTitle(String ts) {
		int sl = selectedList.size(), i;
		for (i = 0; i < sl; i++) {
			if (selectedList.get(i).title.equals(ts)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				styleConfig.computeLayout(Frmnewconfigmy.this.getWindow()
						.getDecorView().getWidth(), Frmnewconfigmy.this
						.getWindow().getDecorView().getHeight());
				if (selectedAdapter == null)
					return;
				selectedAdapter.applyMetrics(styleConfig);
				selectedAdapter.redraw();
				availableAdapter.applyMetrics(styleConfig);
				availableAdapter.redraw();
			}
		}, 300);
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {// 按钮点击事件
			// Tab taps are ignored, with a toast, when the available grid has no items.
			if (availableAdapter == null || availableAdapter.allItems == null
					|| availableAdapter.allItems.size() < 1) {
				AppUtils.showCenteredToast(Frmnewconfigmy.this, "没有数据");
				return;
			}
			selectedTab.setAlpha(1.0f);
			selectedTab.setTextColor(0xFF000000);
			selectedTab = (TextView) v;
			selectedTab.setAlpha(0.5f);
			selectedTab.setTextColor(0xFFFF0000);
			int tabi = (Integer) v.getTag();
			availableAdapter.setTypeFilter(tabi);
		}
	};
}
