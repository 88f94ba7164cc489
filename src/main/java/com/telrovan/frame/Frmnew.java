/*
 * Shows a tab bar of news classes above a ViewPager with one Frmnewpage per class, and keeps the
 * selected tab and the page in step. uivalue loads the user's classes from the local database,
 * filling in the first eight default classes (user id 0) when the user has none, and falls back to
 * Getfweb when fewer than eight defaults exist. Create_tv builds one tab per entry of
 * m_entnewclass and then initFragment builds the pages, so m_entnewclass must be set before either
 * runs. The config button opens Frmnewconfigmy, and onActivityResult replaces the class list,
 * prefetches news for newly added classes and rebuilds tabs and pages.
 */
package com.telrovan.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.adaper.NewFragmentPagerAdapter;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.Dbnewvalue;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_newclass;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entnewclass;
import com.telrovan.ent.entnewitem;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.JsonResponseParser;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.NewsFetcher;
import com.telrovan.witbrowser.Frmnewconfigmy;
import com.telrovan.witbrowser.R;

import java.util.ArrayList;
import java.util.List;

public class Frmnew extends Framebase {
	/**
	 * Currently selected tab, drawn at half alpha; the page listener and the tab click listener
	 * both move it, restoring the old tab to full alpha.
	 */
	View m_tvsel;
	/**
	 * Lets the first onResume pass without fetching, since onCreateView has just run uivalue,
	 * which already fetches when defaults are missing.
	 */
	boolean m_isfrist = true;

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		
		
		@Override
		public void onPageSelected(int index) {
		
			 mviewpage.setCurrentItem(index);
				if( m_tvsel != null)
					 m_tvsel.setAlpha(1.0f);
					 // The tab at the same index as the selected page becomes the selection,
					 // because initFragment adds pages in the same order Create_tv adds tabs.
					 m_tvsel =  laynewclass.getChildAt(index);
				 m_tvsel.setAlpha(0.5f);
				 
				 int count  = laynewclass.getChildCount();
				 for(int i  = 0; i<count;i++)
				 {
					 // From the third tab on, the bar scrolls so two tabs stay visible to the
					 // left; with i = 4 and 120 px tabs it scrolls to 240 px, relying on all tabs
					 // having the same width from Create_tv.
					 if(laynewclass.getChildAt(i).equals(m_tvsel) && i > 1)
					 {
						 m_tvsel.getWidth();
						 m_HorizontalScrollView.smoothScrollTo(
								(i-2)*m_tvsel.getWidth()	 , 0); // scroll the selected tab into view
						 break;
					 }
				 }
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		};
	
	private ArrayList<Frmnewpage> fragments = new ArrayList<Frmnewpage>();

	ImageView m_config;
	LinearLayout newtop;
	myViewPager mviewpage;
	HorizontalScrollView m_HorizontalScrollView;
	LinearLayout laynewclass;
	public List<entnewclass> m_entnewclass = null;
	/**
	 * Number of server retries made by myiuichange after an unusable class reply.
	 */
	int m_ic = 0;

	
	@Override
	protected void uivalue() {
		super.uivalue();
		MyApplication _app = ((MyApplication) Frmdeskmain.instance.getApplication());

		// Classes are loaded only once; later calls keep the current list.
		if (m_entnewclass != null && m_entnewclass.size()>0) 
			{
			return;
			}
		dbcol_newclass  db = new dbcol_newclass(Frmdeskmain.instance);
		List<entnewclass>   m_entnewclass_loc = db.Getall(_app.getGuidNumber());
		// Rows with user id 0 act as the default class set that a user's first eight tabs are
		// copied from.
		List<entnewclass>   m_entnewclass_def = db.Getall(0L);
		db.Close();
		if(m_entnewclass_def == null || m_entnewclass_def.size() < 8)
			{
			Log.w("------000---","0");
			Getfweb();
			return;
			}
		if(m_entnewclass_loc == null || m_entnewclass_loc.size() < 1)
			{
			m_entnewclass_loc = new ArrayList<entnewclass>();
			for(int i = 0; i < 8;i++)
				{
				m_entnewclass_loc.add(m_entnewclass_def.get(i));
				}	
			}		
		Log.w("------11","uuuu"+_app.getGuidNumber());
		m_entnewclass = new ArrayList<entnewclass>();
		int isize = m_entnewclass_loc.size();
		for (int i = 0; i < isize; i++) 
			{  
			if(m_entnewclass_loc.get(i).iduser == _app.getGuidNumber())  //比对
				m_entnewclass.add(m_entnewclass_loc.get(i));
			}
		// When no loaded row belongs to this user, the first eight are stamped with the user's id
		// and saved, so the next start finds them under the user's own id.
		if(m_entnewclass.size() < 1)
			{
				for(int i = 0; i < 8;i++){
					m_entnewclass_loc.get(i).iduser = _app.getGuidNumber();
					m_entnewclass.add(m_entnewclass_loc.get(i));
				}
				dbcol_newclass  db1 = new dbcol_newclass(Frmdeskmain.instance);
				db1.Addnewclass(m_entnewclass);
				db1.Close();
			}
		Create_tv();
	}
	
	
	
	@Override
	protected void ChangeMafter() {
		super.ChangeMafter();
		Create_tv();
		initFragment();
		}
	@Override
	public void onResume() {
		super.onResume();
		Log.w("newonResume","0");
		if(m_entnewclass ==null || m_entnewclass.size() < 1)
			{
			if(m_isfrist == false)
				Getfweb();
			m_isfrist =false;
			}
	}

	

	/*
	 * 开始新建新闻菜单
	 */
	void Create_tv() {

		// Each tab's tag is its index into m_entnewclass, which myonclick uses as the pager
		// position; the first tab starts out selected.
		if (m_entnewclass == null  || m_entnewclass.size() < 1) return;
		laynewclass.removeAllViews();
		MyApplication _app = ((MyApplication) Frmdeskmain.instance
				.getApplication());
		ScreenLayout m_ScreenLayout = _app.getCssHelper();

		LayoutSpec ly = LayoutSpec.fromStyle(m_ScreenLayout.itemWidth,m_ScreenLayout);
		ly.height = ViewGroup.LayoutParams.FILL_PARENT;
		ly.marginTop = 0;
		ly.marginLeft = 0;

		int isize = m_entnewclass.size();
		for (int i = 0; i < isize; i++) {
			TextView p = (TextView) m_Create_ui.createTextView(null, laynewclass,
					ly);
			p.setTag(i);
			p.setText(m_entnewclass.get(i).title);
			p.setTextColor(Color.WHITE);
			p.setGravity(Gravity.CENTER);
			p.setOnClickListener(new myonclick());
		}
		Setbackcolor();
		laynewclass.getChildAt(0).setAlpha(0.5f);
		 m_tvsel = laynewclass.getChildAt(0);
	
		initFragment();
		}

	public void Setbackcolor() {  
		
		MyApplication _app = ((MyApplication) Frmdeskmain.instance
				.getApplication());
		
		List<entconfig> m_configs;
		
		dbcol_config _dbconfing = new dbcol_config(getContext());
		m_configs = _dbconfing.Getdatas(_app.getGuidNumber());
		_dbconfing.Close();
		// The second config row's value selects the colour scheme whose secondary colour paints
		// the tabs, the config button and the scroll bar.
		entcolor m_entcolor =_app.getColorScheme(m_configs.get(1).configv);  
		
	int size  =	laynewclass.getChildCount();
	if(size < 1) return;
	
	for (int i = 0; i < size; i++) {
		laynewclass.getChildAt(i).setBackgroundColor(m_entcolor.colorsec);
	}
	m_config.setBackgroundColor(m_entcolor.colorsec);
	m_HorizontalScrollView.setBackgroundColor(m_entcolor.colorsec);
	laynewclass.setBackgroundColor(Color.WHITE);
	}
	
	class myonclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		 // Clicking a tab moves the pager to the tab's index; onPageSelected then runs as well and
		 // repeats the selection and scrolling.
		 int i = 	(Integer) v.getTag();
		 mviewpage.setCurrentItem(i);
		 m_tvsel.setAlpha(1.0f);
		 m_tvsel=  v;
		 m_tvsel.setAlpha(0.5f);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up before Create_Refulsh and uivalue run, since both size or fill them.
		m_root = (ViewGroup) inflater.inflate(R.layout.frame_new, null);
		MyApplication _app = ((MyApplication) Frmdeskmain.instance.getApplication());
	
		m_Create_ui =  new ViewCreator(Frmdeskmain.instance,_app.getCssHelper());
			
		m_HorizontalScrollView = (HorizontalScrollView) m_root.findViewById(R.id.horizontalScrollView1);
		laynewclass = (LinearLayout) m_root.findViewById(R.id.newclass);
		mviewpage = (myViewPager) m_root.findViewById(R.id.viewpage);
		newtop = (LinearLayout) m_root.findViewById(R.id.toplay);
		m_config = (ImageView) m_root.findViewById(R.id.textView);
		/*
		 * 设置新闻项目
		 */
		m_config.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Configuring is allowed only once some classes are loaded; otherwise a
						// toast is shown.
						if(m_entnewclass != null && m_entnewclass.size() >= 1 )
							{
							Intent intent = new Intent(getContext(),	Frmnewconfigmy.class);
							startActivityForResult(intent, 2000);
							
							return;
							}
						AppUtils.showCenteredToast(Frmdeskmain.instance, "加载数据失败、不能设置!");
					}
				});
		
		Create_Refulsh();
		uivalue();
		m_tvsel = laynewclass.getChildAt(0);
		Log.w("iiiiiiiiii","fffffffffff"+_app.getGuidNumber());
		
		return m_root;
	}
	
	@Override
	public void Create_Refulsh() {
		
		MyApplication _app = ((MyApplication) Frmdeskmain.instance.getApplication());
		ScreenLayout m_ScreenLayout = _app.getCssHelper();
		
		// 修改大小
		ViewCreator.setHeight(newtop, m_ScreenLayout.quadUnit);
		ViewCreator.setHeight(m_HorizontalScrollView, m_ScreenLayout.quadUnit);
		ViewCreator.setWidth(m_config, m_ScreenLayout.quadUnit);
		m_config.setPadding(m_ScreenLayout.halfUnit,
				m_ScreenLayout.halfUnit,
				m_ScreenLayout.halfUnit, m_ScreenLayout.halfUnit);
		int isize = laynewclass.getChildCount();
		if (isize <= 0) return;
		for (int i = 0; i < isize; i++)
			if(laynewclass.getChildAt(i) instanceof TextView)
			{
			TextView p = (TextView) laynewclass.getChildAt(i);
			p.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_ScreenLayout.unitX1_6);
			ViewCreator.setWidth(p, m_ScreenLayout.itemWidth);
			}
		}
	
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case (Activity.RESULT_OK):
			switch (requestCode) {
			// Request 2000 is the one started by the config button; the new list comes back as the
			// serializable extra "newsclass".
			case (2000):
				List<entnewclass> m_data1 = (List<entnewclass>) data
						.getSerializableExtra("newsclass");
				// Computed before m_entnewclass is replaced, so isinload compares against the old
				// list and yields only classes the user just added.
				List<entnewclass> m_newclass_load = Loadupdate(m_data1);    //更新那些	
				m_entnewclass  = m_data1;
				int isize = m_newclass_load.size();  //加载没有的数据
				for(int i  = 0; i< isize;i++)
					loaditemdata(m_newclass_load.get(i).idls);
				Create_tv();
				initFragment();
				break;
			}// switch(requestCode)-case(xxx)
			break;
		}// switch(resultCode)-case(activity,ok).
		return;
	}

   /**
    * Returns the entries of m_data whose idls is not in the current m_entnewclass; an empty input
    * gives an empty list.
    */
   List<entnewclass>  Loadupdate(List<entnewclass> m_data)
	   {
	     
		   List<entnewclass>  newclass = new ArrayList<entnewclass>();
		   int isize = m_data.size();
		   for ( int i=0; i  < isize;i++){
		   if(isinload(m_data.get(i).idls) == false)
		   {
			   newclass.add(m_data.get(i));
		   		}
		   }
		return newclass;
	   }
	/**
	 * Fetches the first page of up to 150 news items for one class and stores them in the local
	 * news table, without touching the views. The names in m_listnames pair up by position with
	 * the values given to execute.
	 */
	void loaditemdata(final int idclass){
		MyApplication _app = ((MyApplication) Frmdeskmain.instance.getApplication());
		String strurl = _app.getBaseUrl()
				+ "mavenwitbrowser/news/retrieve.do";

		List<String> m_listnames = new ArrayList<String>();
		m_listnames.add("userguid");
		m_listnames.add("token");
		m_listnames.add("newsclass");
		m_listnames.add("createdatetime");
		m_listnames.add("page");
		m_listnames.add("pagesize");

		PostTask  pt = new PostTask(new UiListener() {

			@Override
			public void preUiChange() {

			}

			@Override
			public void lateUiChange(Object result,Boolean isok) {
				// Replies shorter than 20 characters are treated as empty and nothing is stored.
				if (result != null  && result.toString().length()  >= 20) {
					JsonResponseParser jrp = new JsonResponseParser(
							result.toString(), Frmdeskmain.instance);
					// 解析新闻的数据项目
					
					List<entnewitem> m_entnewitem = jrp.ParseNewsArray(idclass);
					if(m_entnewitem != null && m_entnewitem.size() > 0)
						{
						Dbnewvalue dbnew = new Dbnewvalue(Frmdeskmain.instance);
						dbnew.addobj(m_entnewitem);
						dbnew.Close();
						}
				}

			}
		}, Frmdeskmain.instance, strurl, m_listnames);
		
		pt.execute("2", "3", idclass+"",
				"2010-01-01", "1","150");
		
		}
	boolean isinload(int id)
		{
		int isize  = m_entnewclass.size();
		
		for(int i = 0; i < isize;i ++)
			{
			if(m_entnewclass.get(i).idls == id)
				return true;
			}
		return false;
		}
	class myiuichange implements UiListener {

		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object result, Boolean isok) {

			// A reply over 100 characters with isok set is parsed as the class list; any other
			// reply of at least 2 characters triggers a retry, and null or shorter replies only
			// show a toast.
			if (result != null && result.toString().length() >= 2) {

						if(isok && result != null  && result.toString().length()  > 100  )
							{
							String jsonStr = result.toString();        
							// 获取Json的所有数据
						JsonResponseParser jrp	 = new JsonResponseParser(jsonStr,Frmdeskmain.instance);
						m_entnewclass = jrp.ParseClassArray();
						insertOBJS();
						initFragment();
						return;
							}
						
						// m_ic counts retries: failures at m_ic 0 to 4 each retry, so after five
						// retries the next failure shows a toast instead.
						if(m_ic > 4)
							{
							AppUtils.showCenteredToast(Frmdeskmain.instance, "网络多次连接失败");
							return;
							}
						m_ic++;
						Getfweb(); // retry
						
					return;
				}
			
				AppUtils.showCenteredToast(Frmdeskmain.instance, " 网速太慢，请稍后再试");

			}

	}
	// fetch the news classes from the server
		void Getfweb() {  

			if (Frmdeskmain.instance == null)
				return;
			new NewsFetcher(Frmdeskmain.instance).loadNewsClasses(new myiuichange());
		}
	
	

	/**
	 * Saves all fetched classes, then with more than eight keeps only the first eight, stamps them
	 * with the user's id, saves those again and shows just them as tabs.
	 */
	void insertOBJS() {
		
		if (m_entnewclass == null || m_entnewclass.size() < 1)
			return;
		if(Frmdeskmain.instance == null)
			return;
		MyApplication _app = ((MyApplication) Frmdeskmain.instance.getApplication());
		//存入本地数据库
		int isize = m_entnewclass.size();
		dbcol_newclass  dbnewclass = new dbcol_newclass(Frmdeskmain.instance);
		dbnewclass.Addnewclass(m_entnewclass);
		Log.w("yyy",""+isize);
		if(isize > 8)
			{
				List<entnewclass>  mdata = new ArrayList<entnewclass>();
				for(int i = 0;i<8;i++)
					{
					entnewclass  _class = m_entnewclass.get(i);
					_class.iduser = _app.getGuidNumber(); 
					mdata.add(_class);
					}
				dbnewclass.Addnewclass(mdata);
				m_entnewclass = mdata;
			}
		 dbnewclass.Close();
	
		if(isize > 0){
			 Create_tv();
			
		 	}
	}
	
	/**
	 * Builds one Frmnewpage per class, passing the class id under the key "text" that Frmnewpage
	 * reads, and installs a fresh adapter so the pager matches the current list.
	 */
	private void initFragment() {
		if(m_entnewclass == null   || m_entnewclass.size() < 1)
			return;
		if(Frmdeskmain.instance == null)
			return;
		if (fragments != null) {
			fragments.clear();
		}

		int isize = m_entnewclass.size();
		for (int i = 0; i < isize; i++) {
			Bundle data = new Bundle();
			data.putInt("text", m_entnewclass.get(i).idls);
			Frmnewpage fg = new Frmnewpage();
			fg.setArguments(data);
			fragments.add(fg);
		}

		// 将fragment加入viewpage
		NewFragmentPagerAdapter newpa = new NewFragmentPagerAdapter(Frmdeskmain.instance.getSupportFragmentManager(),
		mviewpage, fragments);
		mviewpage.setAdapter(newpa);
		mviewpage.setOnPageChangeListener(pageListener);
		
	}
	
}
