/*
 * Builds a skin-picking screen: a header row with back and help controls above a scrolling flow
 * grid of ten two-text colour tiles. initLayout creates the views and initData fills them with
 * text, colours, ids and listeners, so initData must run after initLayout. One listener class
 * routes every click by view id: 2 opens the help page, 1 returns to the caller, and 100 and up
 * save the chosen skin. Choosing a skin writes its index to the config database and returns an
 * entconfig result to Frmdeskmain before finishing.
 */
package com.telrovan.witbrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.MyApplication;

/**
 * 设置皮肤界面
 */
public class frmconfig_color extends frmbase{
	
	RelativeLayout rootLayout;
	LinearLayout flowContainer;
	TextView titleView,backButton;
	ImageView helpIcon;
	
	//颜色数量.
	int colorCount = 10;
	
	/**
	 * One tile per skin; the array is sized from colorCount, so colorNames must have colorCount
	 * entries and colorValues at least twice as many.
	 */
	TowTextView[] colorViews = new TowTextView[colorCount];
	FlowLayout colorGrid;
	
	String[] colorNames = new String[]{ "冰清玉洁","流金岁月",
										"生机盎然","拥抱大海",
										"深邃的心灵","往事如烟",
										"品味生活","拥抱大地",
										"红粉佳人","薰衣草之恋"};
	/**
	 * Read as pairs: tile i takes entries i*2 and i*2+1, so tile 3 uses entries 6 and 7.
	 */
	String[] colorValues = MyApplication.colorValues;
	
	@Override
	protected void initLayout() {
		super.initLayout();
		//子类初始化布局.
		
		Log.w("shhowaf","Create_Refulsh");
		MyApplication myapp = (MyApplication)getApplication();
		ScreenLayout css = myapp.getCssHelper();
		
		LayoutSpec mainSpec = LayoutSpec.fromStyle(-1, css);
		mainSpec = LayoutSpec.fromStyle(-1, css);
		mainSpec.marginLeft = 0;
		mainSpec.marginTop = 0;
		rootLayout = (RelativeLayout)cssBuilder.createRelativeLayout(rootLayout, 
				container, mainSpec);
		
		mainSpec.marginLeft = 0;
		mainSpec.marginTop = 0;
		mainSpec.height = -1;
		flowContainer = (LinearLayout)cssBuilder.createScrollableLinearLayout(flowContainer, 
				container, mainSpec);
		
		mainSpec = LayoutSpec.fromStyle(-1, css);
		mainSpec.marginLeft = 0;
		mainSpec.marginTop = 0;
		titleView = (TextView)cssBuilder.createTextView(titleView, 
				rootLayout, mainSpec);
		
		mainSpec = LayoutSpec.fromStyle(css.quadUnit, css);
		mainSpec.height = css.quadUnit;
		mainSpec.marginTop = 0;
		mainSpec.marginLeft = 0;
		//backButton
		backButton = (TextView)cssBuilder.createTextView(backButton, 
				rootLayout, mainSpec);
		
		// Still the back button's spec, so marginLeft stays 0 while the width changes to quadUnit.
		mainSpec.height = css.quadUnit;
		mainSpec.width = css.quadUnit;
		mainSpec.marginRight = 0;
		mainSpec.marginTop = 0;
		helpIcon = (ImageView)cssBuilder.createImageView(helpIcon, 
				rootLayout, mainSpec);
		
		mainSpec = LayoutSpec.fromStyle(-1, css);
		mainSpec.height = -2;
		//不能直接设置高,设置了之后就不能自动换行了.
		mainSpec.marginLeft = 0;
		mainSpec.marginTop = 0;
		colorGrid = (FlowLayout)cssBuilder.createFlowLayout(colorGrid, 
				flowContainer, mainSpec);
		
		// One spec is shared by all ten tiles, so each tile gets the same size.
		mainSpec = LayoutSpec.fromStyle(css.portraitSideInset, css);
		
		for(int i=0;i<colorCount;i++){
			colorViews[i] = (TowTextView)cssBuilder.createTowTextView(colorViews[i], 
					colorGrid, mainSpec);
		}
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		//数据初始化.
		
		MyApplication myapp = (MyApplication)getApplication();
		ScreenLayout css = myapp.getCssHelper();
		
		//获取颜色配置.
		entcolor eco = myapp.getColorScheme(configs.get(1).configv);
		
		rootLayout.setBackgroundColor(eco.colorbig);
		backButton.setText("<");
		titleView.setText("设置皮肤");
		// Ids 1 and 2 let the shared listener tell back from help; tiles use 100 and up so they
		// never collide.
		backButton.setId(1);
		cssBuilder.addRule2(backButton, RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setTextColor(Color.WHITE);
		titleView.setTextColor(Color.WHITE);
		
		backButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		backButton.setGravity(Gravity.CENTER);
		titleView.setGravity(Gravity.CENTER);
		
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, css.unitX1_8);
		
		helpIcon.setImageResource(R.drawable.help);
		cssBuilder.addRule2(helpIcon,RelativeLayout.ALIGN_PARENT_RIGHT);
		helpIcon.setId(2);
		
		for(int i=0;i<colorCount;i++)
		{
			colorViews[i].setTexts(colorNames[i], colorValues[i*2], colorValues[i*2+1]);
			// The id carries the tile position, for example 103 for the fourth tile; the listener
			// subtracts 100 to recover it.
			colorViews[i].setId(100+i);
			
			colorViews[i].setOnClickListener(new ColorClickListener());
			
			colorViews[i].setBackgroundColor(0xff0000ff);
			colorViews[i].setTextSizeAll(css.unitX1_6);
		}
		
		backButton.setOnClickListener(new ColorClickListener());
		helpIcon.setOnClickListener(new ColorClickListener());
		
	}
	
	//按钮点击监听器.
	class ColorClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			// Ids below 99 are header controls and everything else is a tile.
			if(v.getId()<99)
			{
				if(v.getId()==2)//帮助按钮
				{
					// The static fields are set before the activity starts so the web page reads
					// them when it opens.
					frm_loadweb.homeUrl = "http://www.browser-help.example/help/h_0.html#h5";
					frm_loadweb.pageTitle="帮助文档";
					Intent intent = new Intent(frmconfig_color.this,frm_loadweb.class);
					frmconfig_color.this.startActivity(intent);
				}
				else
				{
					entconfig config = new entconfig();
					// A configt of -100 and the back button's id tell the caller that nothing
					// changed.
					config.configt = -100;
					config.configv = v.getId();
					Intent intent = new Intent(frmconfig_color.this,Frmdeskmain.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("confg", config);
					intent.putExtras(bundle);
					frmconfig_color.this.setResult(Activity.RESULT_OK, intent);
					frmconfig_color.this.finish();
				}
			}
			else
			{
				//数据库更新皮肤
				int themeIndex = v.getId()-100;
				
				MyApplication myapp = (MyApplication)getApplication();
				dbcol_config sdb = new dbcol_config(frmconfig_color.this);
				int up = sdb.update(myapp.getGuidNumber(), 2, themeIndex);
				sdb.Close();
				
				Log.w("isokfa","up="+up+",iv="+themeIndex+"uid="+myapp.getGuidNumber());
				
				entconfig config = new entconfig();
				config.configt = 2;
				// The result carries the raw tile id (105), not the index written to the database
				// (5).
				config.configv = v.getId();
				Intent intent = new Intent(frmconfig_color.this,Frmdeskmain.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("confg", config);
				intent.putExtras(bundle);
				frmconfig_color.this.setResult(Activity.RESULT_OK, intent);
				frmconfig_color.this.finish();
				return;
			}
		}
	}
}
