/*
 * Builds a home-page setting screen: a header row with back and help controls, plus a flow grid
 * holding a last-module choice and six module tabs. initLayout creates the views and initData
 * labels and colours them and gives them ids, so initData must run after initLayout. initData also
 * highlights the current choice, working out which view to mark from the stored value. One
 * listener routes clicks by id: 1 returns without change, 2 opens help, and any other id is saved
 * under key 1 and returned to Frmdeskmain.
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
 * 设置首页
 */
public class frmconfig_first extends frmbase{

	RelativeLayout rootLayout;
	TextView titleView,backButton,lastModuleView;
	ImageView helpIcon;
	
	FlowLayout tabGrid;
	int tabCount = 6;
	/**
	 * Array length comes from tabCount, and tabNames must supply tabCount labels.
	 */
	TextView[] tabViews = new TextView[tabCount];
	String[] tabNames =  new String[]{"搜索","导航","收藏","历史","应用","资讯"}; 
	
	@Override
	protected void initLayout() {
		super.initLayout();
		//子类初始化布局.
		
		MyApplication myapp = (MyApplication)getApplication();
		ScreenLayout css = myapp.getCssHelper();
		
		LayoutSpec mainSpec = LayoutSpec.fromStyle(-1, css);
		mainSpec.marginLeft = 0;
		mainSpec.marginTop = 0;
		rootLayout = (RelativeLayout)cssBuilder.createRelativeLayout(rootLayout, 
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
		tabGrid = (FlowLayout)cssBuilder.createFlowLayout(tabGrid, 
				container, mainSpec);
		
		// Added before the tabs, so the last-module choice is the first item in the grid.
		mainSpec = LayoutSpec.fromStyle(css.contentWidth, css);
		lastModuleView = (TextView)cssBuilder.createTextView(lastModuleView, 
				tabGrid, mainSpec);
		
		mainSpec = LayoutSpec.fromStyle(css.gridCell10, css);
		
		for(int i=0;i<tabCount;i++){
			tabViews[i] = (TextView)cssBuilder.createTextView(tabViews[i], 
					tabGrid, mainSpec);
		}
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		
		//数据初始化.
	
		MyApplication myapp = (MyApplication)getApplication();
		
		//获取颜色配置.
		entcolor eco = myapp.getColorScheme(configs.get(1).configv);
		
		rootLayout.setBackgroundColor(eco.colorbig);
		backButton.setText("<");
		titleView.setText("首页设置");
		backButton.setTextColor(Color.WHITE);
		titleView.setTextColor(Color.WHITE);
		backButton.setId(1);
		cssBuilder.addRule2(backButton, RelativeLayout.ALIGN_PARENT_LEFT);
		
		helpIcon.setImageResource(R.drawable.help);
		cssBuilder.addRule2(helpIcon,RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		backButton.setGravity(Gravity.CENTER);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, myapp.getCssHelper().unitX1_8);
		titleView.setGravity(Gravity.CENTER);
		
		helpIcon.setId(2);
		
		for(int i=0;i<tabCount;i++)
		{
			tabViews[i].setText(tabNames[i]);
			// Gives ids 100 through 600 in tab order; these ids are what gets stored as the
			// home-page setting.
			tabViews[i].setId((i+1)*100);
			
			tabViews[i].setOnClickListener(new FirstClickListener());
			
			tabViews[i].setBackgroundResource(R.drawable.btrec_first);
			tabViews[i].setGravity(Gravity.CENTER);
			tabViews[i].setTextColor(Color.BLACK);
			
		}
		
		//use 600 for app
		//use 500 for news
		tabViews[4].setId(600);
		tabViews[5].setId(500);
		
		lastModuleView.setText("末次离开模块");
		// 1000 keeps this choice out of the tab id range.
		lastModuleView.setId(1000);
		lastModuleView.setBackgroundResource(R.drawable.btrec_first);
		lastModuleView.setGravity(Gravity.CENTER);
		lastModuleView.setTextColor(Color.BLACK);
		
		backButton.setOnClickListener(new FirstClickListener());
		helpIcon.setOnClickListener(new FirstClickListener());
		lastModuleView.setOnClickListener(new FirstClickListener());
		
		// Integer division maps a stored id back to a view: 100, 200, 300 and 400 give 0 to 3, 500
		// gives 4, 600 gives 5, and 1000 gives 9.
		int index = configs.get(0).configv/101;
		
		
		if(index<9)
		{
			// Index 5 comes from id 600, which the swap gave to tabViews[4], so the highlight goes
			// there.
			if(index==5)
			{
				tabViews[4].setBackgroundResource(R.drawable.btrec_firstshow);
			}
			else if(index==4)
			{
				// Index 4 comes from id 500, which now belongs to tabViews[5].
				tabViews[5].setBackgroundResource(R.drawable.btrec_firstshow);
			}
			else
			{
				tabViews[index].setBackgroundResource(R.drawable.btrec_firstshow);
			}
		}
		else
		{
			// Reached for 9 or more, which 1000 produces, so the last-module choice is marked.
			lastModuleView.setBackgroundResource(R.drawable.btrec_firstshow);
		}
		
		Log.w("dafea",""+index);
	}
	
	//按钮点击监听器.
	class FirstClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			if(v.getId()==1)//点击back按钮
			{
				entconfig config = new entconfig();
				// A configt of -100 tells the caller that nothing changed.
				config.configt = -100;
				config.configv = v.getId();
				Intent intent = new Intent(frmconfig_first.this,Frmdeskmain.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("confg", config);
				intent.putExtras(bundle);
				frmconfig_first.this.setResult(Activity.RESULT_OK, intent);
				frmconfig_first.this.finish();
				return;
			}
			else if(v.getId()==2)
			{
				frm_loadweb.homeUrl = "http://www.browser-help.example/help/h_0.html#h5";
				frm_loadweb.pageTitle="帮助文档";
				Intent intent = new Intent(frmconfig_first.this,frm_loadweb.class);
				frmconfig_first.this.startActivity(intent);
			}
			else
			{
				MyApplication myapp = (MyApplication)getApplication();
				dbcol_config sdb = new dbcol_config(frmconfig_first.this);
				// Stores the clicked view's id (100 to 600 or 1000) as the value for key 1, the
				// value initData divides by 101.
				sdb.update(myapp.getGuidNumber(), 1, v.getId());
				sdb.Close();
				entconfig config = new entconfig();
				// configt 1 with the same id lets the caller apply the new home page without
				// reading the database.
				config.configt = 1;
				config.configv = v.getId();
				Intent intent = new Intent(frmconfig_first.this,Frmdeskmain.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("confg", config);
				intent.putExtras(bundle);
				frmconfig_first.this.setResult(Activity.RESULT_OK, intent);
				frmconfig_first.this.finish();
				return;
			}
		}
	}
}
