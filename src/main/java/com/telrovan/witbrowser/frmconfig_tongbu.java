/*
 * Shows a sync screen: a header with back, title and help, and four buttons in two columns pinned
 * to the bottom, over a background image scaled to the screen width. initLayout builds the views,
 * and initData must follow it because it sets their texts, colours, backgrounds and a
 * ButtonClickListener on each clickable view. Each tap first disables the tapped view. The history
 * buttons hand the work to HistorySyncManager and re-enable the view in its callback, the
 * favourite buttons start FavoriteSync and close the screen, and back returns an entconfig to the
 * caller.
 */
package com.telrovan.witbrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.ui.icheck;

public class frmconfig_tongbu extends frmbase {
	RelativeLayout headerLayout;
	TextView backButton, titleText;
	ImageView helpIcon;
	RelativeLayout contentLayout;
	FlowLayout bottomLayout, leftColumn, rightColumn;
	/**
	 * Sets the size of syncButtons and the loop bound in initData, so syncLabels must hold at
	 * least this many entries.
	 */
	int buttonCount = 4;
	TextView[] syncButtons = new TextView[buttonCount];
	String[] syncLabels = { "↑向上\n同步历史", "↓向下\n同步历史", "↑向上\n同步收藏", "↓向下\n同步收藏" };

	@Override
	protected void initLayout() {
		super.initLayout();
		ScreenLayout cs = ((MyApplication) getApplication()).getCssHelper();
		LayoutSpec sf = LayoutSpec.fromStyle(
				ViewGroup.LayoutParams.MATCH_PARENT, cs);
		sf.marginLeft = 0;
		sf.marginTop = 0;
		headerLayout = cssBuilder.createRelativeLayout(headerLayout, container,
				sf);

		sf = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cs);
		sf.marginLeft = 0;
		sf.marginTop = 0;
		titleText = cssBuilder.createTextView(titleText, headerLayout, sf);

		sf = LayoutSpec.fromStyle(cs.quadUnit, cs);
		sf.height = cs.quadUnit;
		sf.marginTop = 0;
		sf.marginLeft = cs.unitPx;
		backButton = cssBuilder.createTextView(backButton, headerLayout, sf);

		// Reuses the back button's LayoutSpec, so the help icon gets the same size; initData
		// aligns it to the right edge.
		sf.height = cs.quadUnit;
		sf.width = cs.quadUnit;
		sf.marginRight = 0;
		sf.marginTop = 0;
		helpIcon = cssBuilder.createImageView(helpIcon, headerLayout, sf);

		sf = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cs);
		sf.height = cs.quadUnit;
		sf.width = cs.quadUnit;
		sf.marginLeft = cs.unitPx;
		sf.marginTop = 0;

		sf = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cs);
		sf.height = ViewGroup.LayoutParams.MATCH_PARENT;
		sf.marginLeft = 0;
		sf.marginTop = 0;
		contentLayout = cssBuilder.createRelativeLayout(contentLayout,
				container, sf);

		// This is the same spec object as contentLayout's, now wrapping its height, so the button
		// block is only as tall as its rows.
		sf.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		sf.marginBottom = cs.unitPx;
		// 按钮区贴在底部
		bottomLayout = cssBuilder.createFlowLayout(bottomLayout, contentLayout,
				sf);
		RelativeLayout.LayoutParams rf = (RelativeLayout.LayoutParams) bottomLayout
				.getLayoutParams();
		// Pins the button area to the bottom of the content layout.
		rf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setLayoutParams(rf);

		// The two columns share one spec, each half the screen width; the left holds buttons 0 and
		// 1, the right holds 2 and 3.
		sf = LayoutSpec.fromStyle(cs.width / 2, cs);
		sf.height = ViewGroup.LayoutParams.MATCH_PARENT;
		sf.marginRight = 0;
		sf.marginLeft = 0;
		leftColumn = cssBuilder.createFlowLayout(leftColumn, bottomLayout, sf);
		rightColumn = cssBuilder.createFlowLayout(rightColumn, bottomLayout, sf);

		sf = LayoutSpec.fromStyle(cs.columnSlot, cs);
		sf.height = cs.tinySpace;
		sf.marginRight = 0;
		sf.marginLeft = cs.unitPx;
		syncButtons[0] = cssBuilder.createTextView(syncButtons[0], leftColumn,
				sf);
		syncButtons[1] = cssBuilder.createTextView(syncButtons[1], leftColumn,
				sf);

		sf = LayoutSpec.fromStyle(cs.columnSlot, cs);
		sf.height = cs.tinySpace;
		sf.marginLeft = 0;
		// The right column's buttons take the edge margin on the right side, mirroring the left
		// column.
		sf.marginRight = cs.unitPx;
		syncButtons[2] = cssBuilder.createTextView(syncButtons[2], rightColumn,
				sf);
		syncButtons[3] = cssBuilder.createTextView(syncButtons[3], rightColumn,
				sf);

	}

	@Override
	protected void initData() {
		super.initData();
		setBackgroundImage();
		MyApplication ma = (MyApplication) getApplication();
		MyApplication ma1 = (MyApplication) getApplication();
		entcolor c = ma1.getColorScheme(configs.get(1).configv);
		backButton.setText("<");
		backButton.setTextColor(Color.WHITE);
		titleText.setText("同步");
		titleText.setTextColor(Color.WHITE);
		backButton.setId(1);
		cssBuilder.addRule2(backButton,
				RelativeLayout.ALIGN_PARENT_LEFT);
		helpIcon.setImageResource(R.drawable.help);
		cssBuilder.addRule2(helpIcon, RelativeLayout.ALIGN_PARENT_RIGHT);
		helpIcon.setOnClickListener(new ButtonClickListener());
		backButton.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setGravity(Gravity.CENTER);
		float llwidth = ((MyApplication) getApplication()).getCssHelper().unitX1_8;
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, llwidth);
		headerLayout.setBackgroundColor(c.colorbig);
		ma1.getCssHelper();

		for (int i = 0; i < buttonCount; i++) {
			syncButtons[i].setText(syncLabels[i]);
			syncButtons[i].setGravity(Gravity.CENTER);
			syncButtons[i].setTextColor(Color.WHITE);

			// Each view gets its own listener instance, and onClick tells the views apart by
			// identity.
			syncButtons[i].setOnClickListener(new ButtonClickListener());
		}
		syncButtons[0].setBackgroundResource(R.drawable.btrec_1tb12);
		syncButtons[1].setBackgroundResource(R.drawable.btrec_2tb12);
		syncButtons[2].setBackgroundResource(R.drawable.btrec_3tb12);
		syncButtons[3].setBackgroundResource(R.drawable.btrec_4tb12);

		backButton.setOnClickListener(new ButtonClickListener());
	}

	/**
	 * Scales the logback drawable by screenWidth/srcWidth on both axes, which keeps its aspect
	 * ratio. For example, a 720×1280 bitmap on a 1080-pixel-wide screen is scaled by 1.5 to
	 * 1080×1920.
	 */
	public void setBackgroundImage() {
		Bitmap bmImg = BitmapFactory.decodeResource(getResources(),
				R.drawable.logback);

		int srcWidth = bmImg.getWidth();
		int srcHeight = bmImg.getHeight();

		float screenWidth = (float) getWindowManager().getDefaultDisplay()
				.getWidth();
		getWindowManager().getDefaultDisplay().getHeight();

		// 按屏幕宽度等比缩放
		float scaleWidth = screenWidth / srcWidth;
		float scaleHeight = screenWidth / srcWidth;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmImg, 0, 0, srcWidth,
				srcHeight, matrix, true);

		BitmapDrawable background = new BitmapDrawable(resizedBitmap);
		// CLAMP repeats the edge pixels where the image is smaller than the container, instead of
		// tiling it.
		background.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		background.setDither(true);
		container.setBackgroundDrawable(background);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The click listener disables the help icon when it opens the help page, so the icon is
		// enabled again when the user comes back.
		helpIcon.setEnabled(true);
	}

	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// Disabling the view first blocks repeated taps while work runs. The history buttons
			// re-enable in their callbacks, and the back and favourite buttons finish the
			// activity.
			v.setEnabled(false);
			if (v.equals(backButton)) {
				entconfig conf = new entconfig();
				// configt -100 and the back button's id (set to 1 in initData) are returned to the
				// caller under the key "confg".
				conf.configt = -100;
				conf.configv = v.getId();
				Intent intent = new Intent(frmconfig_tongbu.this,
						Frmdeskmain.class);
				Bundle extras = new Bundle();
				extras.putSerializable("confg", conf);
				intent.putExtras(extras);
				frmconfig_tongbu.this.setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (v.equals(helpIcon)) {
				// homeUrl is static on frm_loadweb, so it must be set before that activity starts.
				frm_loadweb.homeUrl = "http://www.browser.example/help/h_0.html#h10";
				Intent intent = new Intent(frmconfig_tongbu.this,
						frm_loadweb.class);
				startActivity(intent);
			} else if (v.equals(syncButtons[1])) {
				HistorySyncManager hsm = new HistorySyncManager(
						frmconfig_tongbu.this, new icheck() {
							@Override
							public void check(long d) {
								AppUtils.showShortToast(frmconfig_tongbu.this,
										"向下同步成功");
								v.setEnabled(true);
							}
						});
				hsm.downloadHistory();
			} else if (v.equals(syncButtons[0])) {
				HistorySyncManager hsm = new HistorySyncManager(
						frmconfig_tongbu.this, new icheck() {
							@Override
							public void check(long d) {
								AppUtils.showShortToast(frmconfig_tongbu.this,
										"向上同步成功");
								v.setEnabled(true);
							}
						});
				hsm.uploadHistory();
			} else if (v.equals(syncButtons[2])) {
				// The favourite sync starts, and the screen closes at once without waiting for a
				// result.
				FavoriteSync fsm = new FavoriteSync(frmconfig_tongbu.this);
				fsm.uploadFavorites();
				finish();
			} else if (v.equals(syncButtons[3])) {
				FavoriteSync fsm = new FavoriteSync(frmconfig_tongbu.this);
				fsm.fetchFavorites();
				finish();
			}
		}
	}
}
