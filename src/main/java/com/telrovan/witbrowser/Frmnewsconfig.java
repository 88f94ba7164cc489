/*
 * Lets the user choose news categories with two GridViews: the user's own categories in a DragGrid
 * and the remaining ones in an OtherGridView, split by title from the database rows. Tapping a
 * tile first appends the category, hidden, to the other grid's adapter. A snapshot image of the
 * tile then slides through a temporary overlay on the decor view to the last visible slot of the
 * other grid. When the animation ends, the hidden item is shown and the pending removal is
 * applied. The animating flag blocks clicks during a move, the tabs filter the available grid by
 * type, and the OK text saves the user's categories and returns them as "newsclass".
 */
package com.telrovan.witbrowser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.telrovan.newsdv.DragGrid;
import com.telrovan.newsdv.NewsClassAdapter;
import com.telrovan.newsdv.OtherGridView;
import com.telrovan.newsdv.OtherNewsClassAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Frmnewsconfig extends FragmentActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * currentTab has the colorbig background and the other tabs have colorsec; each tab case in
	 * TabClickListener swaps the two colors.
	 */
	TextView tab1, tab2, tab3, tab4, currentTab;

	DragGrid userGridView;
	OtherGridView otherGridView;
	NewsClassAdapter userAdapter;
	/**
	 * Adapter of otherGridView, built over availableList, so it holds the categories the user has
	 * not chosen.
	 */
	OtherNewsClassAdapter selectedAdapter;
	List<entconfig> configList;
	/**
	 * Set when a move starts and cleared at animation end or in the fallback path; while it is
	 * true, onItemClick ignores taps.
	 */
	boolean animating = false;
	ScreenLayout styleConfig;
	entcolor colorConfig;

	List<entnewclass> availableList;
	List<entnewclass> selectedList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmnewsconfig);
		MyApplication myapp = (MyApplication) this.getApplication();
		styleConfig = myapp.getCssHelper();
		dbcol_config sqcol = new dbcol_config(this);
		configList = sqcol.Getdatas(((MyApplication) getApplication())
				.getGuidNumber());
		colorConfig = myapp.getColorScheme(configList.get(1).configv);
		sqcol.Close();
		// initViews reads styleConfig and colorConfig, so both must be set before it runs.
		initViews();
		if (configList != null) {
			if (configList.size() > 10) {
				// Applied only when there are more than 10 config rows: a value of 0 at index 4
				// locks the orientation, and any other value allows full sensor.
				setScreenOrientation((configList.get(4).configv == 0));
				AppUtils.setFullScreen(
						Frmnewsconfig.this.getWindow(),
						(configList.get(3).configv == 1 ? true : false));
			}
		}

	}

	void initViews() {

		otherGridView = (OtherGridView) super.findViewById(R.id.otherGridView);
		userGridView = (DragGrid) super.findViewById(R.id.userGridView);
		userGridView.setVerticalSpacing(styleConfig.unitPx);
		otherGridView.setVerticalSpacing(styleConfig.unitPx);
		userGridView.setHorizontalSpacing(styleConfig.unitPx);
		otherGridView.setHorizontalSpacing(styleConfig.unitPx);
		userGridView.setColumnWidth(styleConfig.unitPx * 5);
		otherGridView.setColumnWidth(styleConfig.unitPx * 5);
		TextView backbut = (TextView) this.findViewById(R.id.title_news);
		TextView textOk = (TextView) this.findViewById(R.id.textok);
		backbut.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		textOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		tab1 = (TextView) this.findViewById(R.id.textView1);
		currentTab = tab1;
		currentTab.setBackgroundColor(colorConfig.colorbig);
		tab2 = (TextView) this.findViewById(R.id.textView2);
		tab3 = (TextView) this.findViewById(R.id.textView3);
		tab4 = (TextView) this.findViewById(R.id.textView4);
		tab1.setTag(1);
		tab2.setTag(2);
		tab3.setTag(3);
		tab4.setTag(4);
		tab1.setOnClickListener(new TabClickListener());
		tab2.setOnClickListener(new TabClickListener());
		tab3.setOnClickListener(new TabClickListener());
		tab4.setOnClickListener(new TabClickListener());
		// The OK text shares this listener and is handled by the textok case.
		textOk.setOnClickListener(new TabClickListener());
		// tab1 starts with the larger unitX1_8 size; tab clicks change only background colors, not
		// sizes.
		tab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_8);
		tab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		tab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		tab4.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_6);
		tab2.setBackgroundColor(colorConfig.colorsec);
		tab3.setBackgroundColor(colorConfig.colorsec);
		tab4.setBackgroundColor(colorConfig.colorsec);

		TextView textCatog = (TextView) this
				.findViewById(R.id.my_category_tip_text);

		textCatog.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.unitX1_2);

		LinearLayout linetxt = (LinearLayout) this.findViewById(R.id.linetxt);
		LinearLayout laytype = (LinearLayout) this.findViewById(R.id.laytype);
		RelativeLayout relatvie = (RelativeLayout) this
				.findViewById(R.id.relativeLayout1);
		ViewCreator.setHeight(relatvie, styleConfig.quadUnit);
		ViewCreator.setHeight(linetxt, styleConfig.quadUnit);
		ViewCreator.setHeight(laytype, styleConfig.quadUnit);
		relatvie.setBackgroundColor(colorConfig.colorbig);
		laytype.setBackgroundColor(colorConfig.colorbig);
		initGrids();
	}

	/**
	 * Builds the same title-based split as before: all rows A, B, C with user rows B give B in the
	 * user grid and A, C in the other grid.
	 */
	void initGrids() {
		MyApplication myApplication = (MyApplication) this.getApplication();
		availableList = new ArrayList<entnewclass>();
		selectedList = new ArrayList<entnewclass>();
		long idUser = myApplication.getGuidNumber();
		dbcol_newclass dbnewclass = new dbcol_newclass(this);
		List<entnewclass> lstall = dbnewclass.Getall(0);
		selectedList = dbnewclass.Getall(idUser);
		dbnewclass.Close();
		int ci = lstall.size();
		for (int i = 0; i < ci; i++) {
			if (!hasTitle(lstall.get(i).title)) {
				availableList.add(lstall.get(i));
			}
		}

		userAdapter = new NewsClassAdapter(this, selectedList);
		userGridView.setAdapter(userAdapter);
		// The type argument 1 matches tab1, which is highlighted at start.
		selectedAdapter = new OtherNewsClassAdapter(this, availableList, 1);
		otherGridView.setAdapter(selectedAdapter);
		// Both grids share onItemClick, which tells them apart by the parent's id.
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);

	}

	/**
	 * true requests SCREEN_ORIENTATION_LOCKED, which keeps the current orientation; false requests
	 * SCREEN_ORIENTATION_FULL_SENSOR.
	 */
	public void setScreenOrientation(Boolean ma) {
		if (ma) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}

	}

	boolean hasTitle(String ts) {
		int sl = selectedList.size(), i;
		for (i = 0; i < sl; i++) {
			if (selectedList.get(i).title.equals(ts)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The layer is added to the decor view so the moving image is drawn above both grids. Each
	 * call adds a new layer, which is removed together with its child after the animation.
	 */
	private ViewGroup createOverlayLayer() {
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
		LinearLayout overlayLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		overlayLayout.setLayoutParams(lp);
		contentView.addView(overlayLayout);
		return overlayLayout;
	}

	/**
	 * The view is added first and then given LinearLayout params whose margins put it at the given
	 * window coordinates inside the full-screen overlay.
	 */
	private View addViewAt(ViewGroup parent, View view, int[] location) {

		int x = location[0];
		int y = location[1];
		parent.addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Places the snapshot in a fresh overlay and slides it from fromLocation to toLocation over
	 * 300 ms, with fillAfter off so no offset remains. At the end the overlay is removed, and
	 * ngridview names the source grid: when the move came from the DragGrid, the available adapter
	 * shows its new item and the user adapter applies its pending removal, and the reverse
	 * otherwise.
	 */
	private void animateItemMove(final View movingView, final int fromLocation[], final int toLocation[], final entnewclass eitem,final GridView ngridview) {
		int fl[] = new int[2];
		movingView.getLocationInWindow(fl);
		final ViewGroup viewGroup = createOverlayLayer();
		final View view = addViewAt(viewGroup, movingView, fl);
		final TranslateAnimation translateAnimation = new TranslateAnimation(
				fromLocation[0], toLocation[0], fromLocation[1], toLocation[1]);
		translateAnimation.setDuration(300);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// animating is already true from onItemClick; setting it again here keeps it true
				// for the whole run of the animation.
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewGroup.removeView(view);
				((ViewGroup) getWindow().getDecorView()).removeView(viewGroup);
				if(  ngridview instanceof DragGrid)
				{
					selectedAdapter.setVisible(true);
					selectedAdapter.notifyDataSetChanged();
					userAdapter.applyRemove();
				}
				else
				{
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					selectedAdapter.applyRemove();
				}

				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Rebuilds the tile's drawing cache so the snapshot shows its current look, then creates the
	 * bitmap before turning the cache off again.
	 */
	private ImageView createDragImage(View itemView) {
		itemView.destroyDrawingCache();
		itemView.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
		itemView.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bm);
		return imageView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps while a move is running, so two moves never share the hidden-item and
		// pending-removal state.
		if (animating) {
			return;
		}

		int vid = parent.getId();
		final ImageView dragImage;
		final int ps = position;
		if (vid == R.id.otherGridView) {// 右侧非用户新闻类别

			dragImage = createDragImage(view);
			if (dragImage != null) {
				TextView textView = (TextView) view
						.findViewById(R.id.text_item);
				int[] fromLocation = new int[2];
				textView.getLocationInWindow(fromLocation);
				OtherNewsClassAdapter adapter = ((OtherNewsClassAdapter) parent
						.getAdapter());
				final entnewclass eitem = adapter.getCategory(position); // 获取点击的频道内容

				// The category is appended to the user adapter but kept hidden, so its slot exists
				// as the destination and is revealed only when the animation ends.
				userAdapter.setVisible(false);// 设置不可见
				userAdapter.addItem(eitem);
				animating = true;

				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// 移除该项数据
							int[] toLocation = new int[2];
							// The last visible adapter position is used as a child index; if no
							// child is found there, the NullPointerException lands in the catch
							// block.
							View dgview = userGridView.getChildAt(userGridView.getLastVisiblePosition());

							dgview.getLocationInWindow(toLocation);
							animateItemMove(dragImage, fromLocation,
									toLocation, eitem, otherGridView);

							// Only records the position here; applyRemove runs in onAnimationEnd,
							// so the tile stays in place while the image moves.
							selectedAdapter.setRemovePosition(ps);

						} catch (Exception e) {
							// Fallback without animation: shows the added item, removes the source
							// item at once and clears animating.
							userAdapter.setVisible(true);
							userAdapter.notifyDataSetChanged();
							selectedAdapter.setRemovePosition(ps);
							selectedAdapter.applyRemove();
							animating = false;
						}

					}
				}, 50L);
			}

		} else if (vid == R.id.userGridView) {// 当前已选新闻类别
			// Positions 0 and 1 of the user grid can never be moved out.
			if (!(position == 0 || position == 1)) {// 用户频道排除第一个和第二个位置，不可拖动的

				dragImage = createDragImage(view);
				if (dragImage != null) {
					TextView textView = (TextView) view
							.findViewById(R.id.text_item);
					int[] fromLocation = new int[2];
					textView.getLocationInWindow(fromLocation);
					NewsClassAdapter adapter = ((NewsClassAdapter) parent
							.getAdapter());
					final entnewclass eitem = adapter.getCategory(position); // 获取点击的频道内容
					selectedAdapter.setVisible(false);// 设置不可见
					selectedAdapter.addItem(eitem);
					animating = true;

					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								// 移除该项数据
								int[] toLocation = new int[2];
								View dgview = otherGridView.getChildAt(otherGridView.getLastVisiblePosition());
								dgview.getLocationInWindow(toLocation);
								animateItemMove(dragImage, fromLocation,
										toLocation, eitem, userGridView);
								userAdapter.setRemovePosition(ps);

							} catch (Exception e) {
								selectedAdapter.setVisible(true);
								selectedAdapter.notifyDataSetChanged();
								userAdapter.setRemovePosition(ps);
								userAdapter.applyRemove();
								animating = false;
							}

						}
					}, 50L);
				}

			}
		}

	}

	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Tab cases refilter the available adapter by that tab's type and swap the highlight
			// colors. The textok case stamps each user category with the current user id, saves
			// the categories and returns them with RESULT_OK; it does this even when the list is
			// empty.
			int id = (Integer) v.getId();
			List<entnewclass> currentCats;
			switch (id) {
			case R.id.textView1:
				selectedAdapter.showType(1, availableList);
				currentTab.setBackgroundColor(colorConfig.colorsec);
				currentTab = tab1;
				currentTab.setBackgroundColor(colorConfig.colorbig);
				break;
			case R.id.textView2:
				selectedAdapter.showType(2, availableList);
				currentTab.setBackgroundColor(colorConfig.colorsec);
				currentTab = tab2;
				currentTab.setBackgroundColor(colorConfig.colorbig);
				break;
			case R.id.textView3:
				selectedAdapter.showType(3, availableList);
				currentTab.setBackgroundColor(colorConfig.colorsec);
				currentTab = tab3;
				currentTab.setBackgroundColor(colorConfig.colorbig);
				break;
			case R.id.textView4:
				selectedAdapter.showType(4, availableList);
				currentTab.setBackgroundColor(colorConfig.colorsec);
				currentTab = tab4;
				currentTab.setBackgroundColor(colorConfig.colorbig);
				break;
			case R.id.textok:
				currentCats = userAdapter.items;
				MyApplication myApplication = (MyApplication) Frmnewsconfig.this
						.getApplication();
				int ci = currentCats.size();
				for (int i = 0; i < ci; i++) {
					currentCats.get(i).iduser = myApplication.getGuidNumber();
				}
				dbcol_newclass db = new dbcol_newclass(Frmnewsconfig.this);
				db.Addnewclass(currentCats);
				db.Close();
				Intent intent = new Intent(Frmnewsconfig.this,
						Frmdeskmain.class);
				Bundle b = new Bundle();
				b.putSerializable("newsclass", (Serializable) currentCats);
				intent.putExtras(b);
				Frmnewsconfig.this.setResult(RESULT_OK, intent);
				Frmnewsconfig.this.finish();

				break;
			default:
				break;

			}
		}

	}
}
