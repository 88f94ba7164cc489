/*
 * Shows the user's browsing history for a chosen span of one day, a week or a month, either as a
 * flat list or grouped into an expandable list. Create_Refulsh builds a five-cell top bar and both
 * lists. uivalue then loads settings and data, so it must run after Create_Refulsh. State passes
 * between handlers through view tags: mtx5[2] holds the shown day in millis, m_ri holds the span
 * in days (1, 7 or 30), and m_img holds the expand state. GethisDatas and its variants query
 * dbcol_his into m_his, which feeds ad_uihis directly or ad_ExListview_his through getTree.
 * Swiping a row right opens the favourite popup, and swiping left deletes the entry from the
 * database and the adapter.
 */
package com.telrovan.frame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.adaper.ad_ExListview_his;
import com.telrovan.adaper.ad_uihis;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_his;
import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.enthis;
import com.telrovan.ent.enthis_tree;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.globle.DateUtils;
import com.telrovan.ui.dlg_imghelp;
import com.telrovan.ui.popTimesel;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Frmhis extends Framebase
{
    /**
     * Top-bar cells. Indices 0 and 4 are the outer toggles that hand_leftRight assigns to m_ri and
     * m_img, indices 1 and 3 are the back and forward arrows, and index 2 is the date label whose
     * tag is a Long day start.
     */
    TextView[]  mtx5  = new TextView[5];
	LinearLayout m_laytop;
	ListView m_lv;
	public TextView m_ri;
	public TextView m_img;
	ad_uihis m_ad_lv_uihis;
    /**
     * Result of the latest query. The flat adapter, getTree, the row tap handler and Removehis all
     * share it, and it may be null before the first load.
     */
    List<enthis> m_his;
	/**
	 * Comes from config entry index 2 (0 means true) and decides which outer cell is the span
	 * toggle and which is the view toggle.
	 */
	Boolean m_isRight;
	myOnclick mmyOnclick = new myOnclick();
	public ExpandableListView mExpandableListView;
	public ad_ExListview_his m_ExpandableListViewAdapter;
	@Override
	public void Create_Refulsh()
	{
		ScreenLayout sl =  ((MyApplication)Frmdeskmain.instance.getApplication()).getCssHelper();
		
		
		// Full width (-1) and one quadUnit high; the same params are re-applied on every call so a
		// changed ScreenLayout takes effect.
		LinearLayout.LayoutParams pm =new LinearLayout.LayoutParams(-1,sl.quadUnit);
		// Views are created only once; repeat calls just resize and re-apply text size, so no
		// duplicate children get added to m_root.
		if(m_laytop == null)
		{
		    m_laytop = new LinearLayout(Frmdeskmain.instance);
			m_laytop.setOrientation(LinearLayout.HORIZONTAL);
			
			m_root.addView(m_laytop);
			
			
		}
		m_laytop.setLayoutParams(pm);
		
		
		for(int i=0;i<5;i++)
		{
		    if(mtx5[i] == null)
		    {
		        // Inner cells 1 to 3 are plain weighted TextViews. The weights are 3, 3, 8, 3, 3
		        // for a total of 20, so the date cell gets 8/20 = 40% of the bar width.
		        if(i<4&&i>0)
		        {
		          pm =new  LinearLayout.LayoutParams(0,-1);
		          if(i == 2)
		          	pm.weight =8;
		          else
		        	  pm.weight =3;
		          mtx5[i] = new TextView(Frmdeskmain.instance);
		    	  mtx5[i].setGravity(Gravity.CENTER);
		    	  mtx5[i].setLayoutParams(pm);
		    	  m_laytop.addView(mtx5[i]);
		        }
		        else
		        {
		        	// Outer cells 0 and 4 get a weight-3 RelativeLayout that centres a square
		        	// quadUnit TextView, so the toggle icon keeps its aspect ratio however wide
		        	// the slot is.
		        	pm =new  LinearLayout.LayoutParams(0,-1);
		        	pm.weight =3;
		    		RelativeLayout rl = new RelativeLayout(Frmdeskmain.instance);
		    		rl.setLayoutParams(pm);
		    		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(sl.quadUnit,sl.quadUnit);
		    		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		    		mtx5[i] = new TextView(Frmdeskmain.instance);
		    		mtx5[i].setGravity(Gravity.CENTER);
		    		 mtx5[i].setLayoutParams(rp);
		    		 rl.addView(mtx5[i]);
		    		 m_laytop.addView(rl);
		        }
		    }
		    // Done outside the null check so text size also follows a layout refresh.
		    mtx5[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,sl.unitX1_6);
		}
		
		LayoutSpec ls = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT,sl);
		ls.height =ViewGroup.LayoutParams.MATCH_PARENT;
		ls.marginRight = 0;
		ls.marginTop = 0;
		ls.marginLeft = 0;
		// The current m_lv is passed in, so it is null on the first call and is the existing view
		// afterwards.
		m_lv = m_Create_ui.createListView(m_lv, m_root,ls);
		
		m_lv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Callback tag 1 tells onmytouch that dismissals come from the flat list.
		SwipeDismissListViewTouchListener touchListener =
				new SwipeDismissListViewTouchListener(
						m_lv,
						new onmytouch(1));


		// The same listener object also supplies the scroll listener, so it sees the list's scroll
		// state alongside its touch events.
		m_lv.setOnTouchListener(touchListener);
		m_lv.setOnScrollListener(touchListener
				.makeScrollListener());
		
		
		
		// Built with the same spec and added after m_lv. uivalue hides it until GethisDatasEx
		// switches to the grouped view.
		mExpandableListView = m_Create_ui.createExpandableListView(mExpandableListView, m_root,ls);
	    
		mExpandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Callback tag 2 routes dismissals to the expandable-list branch of onDismiss.
		SwipeDismissListViewTouchListener touchListenerEx =
				new SwipeDismissListViewTouchListener(
						mExpandableListView,
						new onmytouch(2));


		mExpandableListView.setOnTouchListener(touchListenerEx);
		mExpandableListView.setOnScrollListener(touchListenerEx
				.makeScrollListener());
	}
	
	
	
	/**
	 * Earliest allowed day, set in uivalue; the back arrow refuses to step before it.
	 */
	long m_timemin;
	
	/**
	 * Receives the day picked in popTimesel and reloads the list for the current span starting at
	 * that day.
	 */
	class mycheck implements popTimesel.Igettime
	{

		@Override
		public void Gettime(popTimesel.enttime tm) 
		{
		
			long val = tm.mtimelong;
			// m_ri's tag is the span in days as an Integer, set first in hand_leftRight.
			int ss = (Integer) m_ri.getTag();
			Long maxday = DateUtils.getTodayMillis();
			// A pick of today or a later day is clamped to today's start, and the forward arrow
			// turns grey to show there is nothing newer.
			if(val>=maxday)
			{
				val = maxday;
				
				mtx5[3].setTextColor(Color.GRAY);
			}
			else 
			{
				mtx5[3].setTextColor(Color.BLACK);
			}
			Log.w("onClick: ",""+val);
			mtx5[2].setText(DateUtils.formatTime(val,"yyyy-MM-dd E"));
			mtx5[2].setTag(val);
			// ibef 0 selects the plain Getdatas query.
			GethisDatas(val,ss,0);
		}
	
	}
	
	/**
	 * Sends clicks from the top bar by view identity. m_ri and m_img are aliases of mtx5[0] and
	 * mtx5[4], and which is which depends on the hand setting.
	 */
	class myOnclick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(v.equals(m_ri))
			{
				int ss = (Integer) m_ri.getTag();
			
				// Cycles the span 1 → 7 → 30 → 1 with labels 日/周/月. Any other tag value is written
				// back unchanged.
				if(ss == 1)
				{
					m_ri.setText("周");
					ss=7;
				}
				else if(ss == 7)
				{
					m_ri.setText("月");
					ss=30;
				}
				else if(ss == 30)
				{
					m_ri.setText("日");
					ss=1;
				}
			
				m_ri.setTag(ss);
			
				// Reloads from the same day using the new span.
				long val = (Long) mtx5[2].getTag();
				GethisDatas(val,ss,0);
			}
			else if(v.equals(mtx5[1]))
			{
				int ss = (Integer) m_ri.getTag();
				long val = (Long) mtx5[2].getTag();
				// Steps back one span. Example: ss=7 gives -7*86400 = -604800 s, and ×1000L =
				// -604,800,000 ms. The 1000L factor makes the final product a long.
				val = val+1000L*(-ss*24*60*60);
				// Stepping before m_timemin only shows a toast; the label and data stay as they
				// were.
				if(val <m_timemin )
				{
					AppUtils.showCenteredToast(Frmdeskmain.instance,"时间不能小于1922年");
					return;
				}
				mtx5[2].setText(DateUtils.formatTime(val,"yyyy-MM-dd E"));
				mtx5[2].setTag(val);
				// ibef 1 uses Getdatasbef. Moving back always leaves something newer, so the
				// forward arrow turns black again.
				GethisDatas(val,ss,1);
				mtx5[3].setTextColor(Color.BLACK);
			}
			else if(v.equals(mtx5[2]))
			{
				long val = (Long) mtx5[2].getTag();
				
				MyApplication appce = (MyApplication)(Frmdeskmain.instance.getApplication());
				 
				// Building the popup is all that happens here; the chosen time comes back through
				// mycheck.Gettime.
				popTimesel pps = new popTimesel(appce.getCssHelper().unitPx,"012",m_lv,val,Frmdeskmain.instance,"年月日周",	new mycheck());
			 
			}
			else if(v.equals(mtx5[3]))
			{
				int ss = (Integer) m_ri.getTag();
				long val = (Long) mtx5[2].getTag();
				// Steps forward one span. A result on or past today's start is clamped to today
				// and the arrow greys. Tapping again repeats the same clamp.
				val=val+ss*24*60*60*1000L;
				Long maxday = DateUtils.getTodayMillis();
				if(val>=maxday)
				{
					val = maxday;
					mtx5[3].setTextColor(Color.GRAY);
				}
				Log.w("onClick: ",""+val);
				mtx5[2].setText(DateUtils.formatTime(val,"yyyy-MM-dd E"));
				mtx5[2].setTag(val);
				// ibef 2 uses Getdatasafter and passes val unshifted, unlike the other two query
				// modes.
				GethisDatas(val,ss,2);
			}
			else if(v.equals(m_img))
			{
				// The view toggle does nothing until some history is loaded. Its tag decides in
				// EXlist whether the groups collapse or expand.
				if(m_his == null||m_his.size()<1)
					return;
				int ss = (Integer) m_img.getTag();
				GethisDatasEx(ss);
			}
			
		}
	}
	
	
	/**
	 * Swipe callbacks shared by both lists. m_itag is 1 for the flat list and 2 for the expandable
	 * list.
	 */
	class onmytouch implements SwipeDismissListViewTouchListener.DismissCallbacks
    {
    	int m_itag;
      public onmytouch(int itag)
	      {
	    	  m_itag = itag;
	      }

      /**
       * Called to determine whether the given position can be dismissed.
       *
       * @param position The position to check.
       * @return True if the position can be dismissed.
       */
      @Override
      public boolean canDismiss(int position)
      {
    	  if(m_itag == 1)
    	  {
    		  // Positions at or past the adapter count belong to the footer image that uivalue
    		  // added, so the footer cannot be swiped.
    		  if(position<0||position>=m_ad_lv_uihis.getCount())
    		      return false;
    	  }
    	  else if(m_itag == 2)
    	  {
    		  if(position<0)
                  return false;
    	  }
        return true;
      }
      
      /**
       * Drops the first m_his entry with this m_id so a later getTree no longer rebuilds a group
       * holding a row already deleted from the database. A null list is ignored.
       */
      void Removehis(int id)
      {
    	  if(m_his == null)
        	  return;
          
          int mesizej = m_his.size();
          
          for(int i=0;i<mesizej;i++)
          {
        	  if(m_his.get(i).m_id == id)
        	  {
        		  m_his.remove(i);
        		  break;
        	  }
          }
      }
      /**
       * Called when the user has indicated they she would like to dismiss one
       * or more list item positions.
       *
       * @param reverseSortedPositions An array of positions to dismiss.
       */
      @Override
      public void onDismiss(View listView, int[] reverseSortedPositions,Boolean toright)
      {
        // Positions arrive sorted high to low, so removing one index does not shift the indexes
        // still to be processed.
        for (int position : reverseSortedPositions)
        {
          
          if(m_itag == 1)
          {
        	  // An out-of-range position ends the whole callback, not just this iteration.
        	  if(position<0||position>=m_ad_lv_uihis.getCount())
    			  return;
        	  
        	  
              enthis retent = (enthis) m_ad_lv_uihis.getItem(position);
              // A right swipe only stages currentFavorite (id 400) and opens the favourite popup;
              // the history row stays. A left swipe deletes it from the database and then from the
              // adapter.
              if(toright)
                {
                    Frmdeskmain.currentFavorite = new CdbentFav();
                    Frmdeskmain.currentFavorite.m_url = retent.m_url;
                    Frmdeskmain.currentFavorite.m_name = retent.m_title;
                    Frmdeskmain.currentFavorite.m_id = 400;
                    Frmdeskmain.instance.showFavPopup();
                }
              else
                {
                    dbcol_his dhis = new dbcol_his(getContext());
                    dhis.Remove_favitem(retent.m_id);
                    dhis.Close();
                    
                    m_ad_lv_uihis.RemoveItem(position);
                }
          }
          else if(m_itag == 2)
          {
        	  // Which row was swiped is read from the tag on the passed view's FrameLayout parent:
        	  // a Clvgroup for a header or a Clvitem for a child. Without a tag nothing happens.
        	  if(listView.getParent() instanceof FrameLayout)
        	  {
        		  FrameLayout frm = (FrameLayout)listView.getParent();
        		  Object ss = null;
        		  if(frm!= null)
        			  ss = frm.getTag();
        		  if(ss == null)
        			  return;
        		  int needRef =0;
        		  if(ss instanceof ad_ExListview_his.Clvgroup)
        		  {
        			  //点击的是组
        			  ad_ExListview_his.Clvgroup sgs = (ad_ExListview_his.Clvgroup)ss;
        			  // For a group, a right swipe favourites the header's main url and title. A
        			  // left swipe deletes every child id from the database and from m_his, then
        			  // removes the group from the adapter.
        			  enthis_tree ents = (enthis_tree) m_ExpandableListViewAdapter.getGroup(sgs.grouppositon);
        			  if(ents == null )
        				  return;
        			  if(toright)
                      {
                          Frmdeskmain.currentFavorite = new CdbentFav();
                          Frmdeskmain.currentFavorite.m_url = ents.m_group.m_main_url;
                          Frmdeskmain.currentFavorite.m_name = ents.m_group.m_main_title;
                          Frmdeskmain.currentFavorite.m_id = 400;
                          Frmdeskmain.instance.showFavPopup();
                      }
                    else
                      {
                          dbcol_his dhis = new dbcol_his(getContext());
                          int misizej = ents.m_hisitems.size();
                          for(int j=0;j<misizej;j++)
                          {
                              dhis.Remove_favitem(ents.m_hisitems.get(j).m_id);
                              Removehis(ents.m_hisitems.get(j).m_id);
                          }
                          dhis.Close();
                          
                          m_ExpandableListViewAdapter.Remove(sgs.grouppositon);
                      }
        			  
        			  needRef = 1;
        		  }
        		  else if(ss instanceof ad_ExListview_his.Clvitem)
        		  {
        			  //点击的是子项
        			  ad_ExListview_his.Clvitem clv = (ad_ExListview_his.Clvitem)ss;
        			  if(clv == null )
        				  return;
        			  // Guards the group index against the adapter's current group count before
        			  // asking for the child.
        			  if(position<0||clv.grouppositon<0||clv.grouppositon>=m_ExpandableListViewAdapter.getGroupCount())
          		            return;
        			  enthis ents = (enthis) m_ExpandableListViewAdapter.getChild(clv.grouppositon,clv.chilpostion);
        			  if(ents == null)
        				  return;
        			  if(toright)
                      {
                          Frmdeskmain.currentFavorite = new CdbentFav();
                          Frmdeskmain.currentFavorite.m_url = ents.m_url;
                          Frmdeskmain.currentFavorite.m_name = ents.m_title;
                          Frmdeskmain.currentFavorite.m_id = 400;
                          Frmdeskmain.instance.showFavPopup();
                      }
                    else
                      {
                          dbcol_his dhis = new dbcol_his(getContext());
                          
                          dhis.Remove_favitem(ents.m_id);
                          
                          dhis.Close();
                          
                          // The adapter is updated before m_his, and both must change so the next
                          // getTree matches the database.
                          m_ExpandableListViewAdapter.Remove(clv.grouppositon,clv.chilpostion);
                          Removehis(ents.m_id);
                      }
        			 
        		  }
        		  else
        		  {
        			  //未知
        			  needRef = ss == null ? 3 : 4;
        		  }
        		  Log.w("mmmmmmmmmmm",toright.toString()+needRef+listView.toString());
        	  }
        	  
          }
        }
      }
    }
	
	
	/**
	 * Handles the message posted by showhelp. The help image is shown only while pageIndex is 1,
	 * placed at the top right of the top bar, unitPx in from the edge and two quadUnits down.
	 */
	Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            MyApplication appceof = (MyApplication)Frmdeskmain.instance.getApplication();
            
            if(appceof.pageIndex != 1)
                return;
            
            
            final dlg_imghelp cc = new dlg_imghelp(Frmdeskmain.instance,R.drawable.help_b3,ImageView.ScaleType.FIT_START);
            cc.setWidth(appceof.getCssHelper().portraitSideInset);
            cc.showAtLocation(m_laytop, Gravity.TOP|Gravity.RIGHT, appceof.getCssHelper().unitPx, appceof.getCssHelper().quadUnit*2);
        }
    };
    
    
    /**
     * Sleeps 300 ms on a worker thread, then posts to mHandler so the popup is created through the
     * handler and not on that worker.
     */
    void showhelp()
    {
        new Thread(
                new Runnable() {
                    
                    @Override
                    public void run() {
                        
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        
                            e.printStackTrace();
                        
                        }
                        Message ms = new Message();
                        mHandler.sendMessage(ms);
                    }
                })
        .start();
    }
    /**
     * One-time setup after Create_Refulsh has built the views. Footers are added here before any
     * adapter is set, and hand_leftRight runs before the first load so later clicks find Integer
     * tags on m_ri and m_img.
     */
    @Override
	protected void uivalue() 
	{
		
        super.uivalue();
        
        mExpandableListView.setVisibility(View.GONE);
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 is February; the time of day stays at the
        // current clock time.
        c.set(1922, 1, 1);
        m_timemin = c.getTimeInMillis();
        
        m_lv.addFooterView(getfoot());
        m_lv.setDivider(null);
        
        mExpandableListView.setDivider(null);
        // getfoot is called once per list because a single view can have only one parent.
        mExpandableListView.addFooterView(getfoot());
        
        ChangeColor();
        
        MyApplication appceof = (MyApplication)Frmdeskmain.instance.getApplication();
        if(appceof.getGuidNumber()>10)
            showhelp();
        
        dbcol_config dcfg = new  dbcol_config(Frmdeskmain.instance);
        
        List<entconfig> lstconfig =  dcfg.Getdatas(appceof.getGuidNumber());
        dcfg.Close();
        
        // Reads config entry index 2; the list must have at least three entries.
        int valed = lstconfig.get(2).configv;
        
        m_isRight = (valed ==0);
        
        hand_leftRight(m_isRight);
        mtx5[1].setText("《");
    	// The label first shows the current time, but the tag holds today's start. GethisDatas
    	// then overwrites both from the loaded data.
    	mtx5[2].setText(DateUtils.formatTime(System.currentTimeMillis(),"yyyy-MM-dd E"));
    	 mtx5[3].setText("》");
    	 mtx5[2].setBackgroundColor(Color.WHITE);
        mtx5[2].setTag(DateUtils.getTodayMillis());
        // The initial load is one day starting today in query mode 0.
        GethisDatas(DateUtils.getTodayMillis(),1,0);
       
    	for(int i =0;i<5;i++)
    	{
    		mtx5[i].setOnClickListener(mmyOnclick);
    		// Outer cells are white to sit on the coloured top bar, and inner cells are black. The
    		// forward arrow starts grey because today is the newest day.
    		if(i == 0||i == 4)
    			 mtx5[i].setTextColor(Color.WHITE);
    		else
    			mtx5[i].setTextColor(Color.BLACK);	
    		
    	}
    	mtx5[3].setTextColor(Color.GRAY);
    	
    	eventSet();
    	
    	m_lv.setBackgroundColor(Color.WHITE);
    	mExpandableListView.setBackgroundColor(Color.WHITE);
    	mExpandableListView.setGroupIndicator(null);
    	
	}
	/**
	 * After the base class runs, rebuilds the adapter of whichever list is visible using the
	 * current m_isRight. Nothing is rebuilt unless m_his holds more than one entry.
	 */
	@Override
	protected  void ChangeMafter()
	{
		
		
		 super.ChangeMafter();
		 if(m_lv!=null&&m_lv.getVisibility() ==View.VISIBLE )
		 {
			 if(m_his!= null&&m_his.size()>1)
			 {
				 m_ad_lv_uihis = new ad_uihis(m_isRight,m_his,Frmdeskmain.instance);
				 m_lv.setAdapter(m_ad_lv_uihis);
		 	}
		 }
		 else if(mExpandableListView!=null&&mExpandableListView.getVisibility() ==View.VISIBLE )
		 {
			 if(m_his!= null&&m_his.size()>1)
			 {
				 List<enthis_tree> lstEx = getTree();
				 m_ExpandableListViewAdapter = new ad_ExListview_his(lstEx,Frmdeskmain.instance,m_isRight,new onclckex());    
				    
				 mExpandableListView.setAdapter(m_ExpandableListViewAdapter); //添加至ListView
		 	}
		 }
		 
		
	}
	
	/**
	 * Toggles one group. The clicked view's tag gives the current expanded state as a Boolean, and
	 * its id gives the group position.
	 */
	class onclckex implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) 
		{
			Boolean isexpand = (Boolean)(arg0.getTag());
			
			int grouppositon = arg0.getId();
			
			if(isexpand)
			{
				mExpandableListView.collapseGroup(grouppositon);
				
			}
			else
			{
				mExpandableListView.expandGroup(grouppositon);
			}
			
			
		}
	}
	
	/**
	 * Field-by-field copy, so a group header is a separate object from the child entry it mirrors.
	 * Object fields such as strings are shared references.
	 */
	public enthis Copyent(enthis old)
	{
		enthis ness = new enthis();
		
		ness.Group = old.Group;
		ness.m_id = old.m_id;
		ness.iduser = old.iduser;
		ness.m_idls = old.m_idls;
		ness.m_main_title = old.m_main_title;
		ness.m_main_url = old.m_main_url;
		ness.m_url = old.m_url;
		ness.m_url_main_mid = old.m_url_main_mid;
		ness.m_title = old.m_title;
		ness.m_time = old.m_time;
		ness.m_urlimg = old.m_urlimg;
		
		return ness;
	} 
	
	/**
	 * Hooks up taps. A flat row, a child or a group header each open its url with code 400.
	 */
	void eventSet()
	{
		m_lv.setVerticalScrollBarEnabled(false);
		
		mExpandableListView.setVerticalScrollBarEnabled(false);
		
		m_lv.setOnItemClickListener(
		    		new AdapterView.OnItemClickListener() {


						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position,long id) 
						{
							
							
							// Checking against m_his size keeps the footer row's position from
							// opening anything.
							if(position>=0&&position<m_his.size())
							{
								
								enthis ementity = m_his.get(position);
								
								Frmdeskmain.instance.openUrl(ementity.m_url,400);
							}
							
						}});
		
		mExpandableListView.setOnChildClickListener(
		    		new ExpandableListView.OnChildClickListener(){

						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) 
					{
						enthis retv =  (enthis) m_ExpandableListViewAdapter.getChild(groupPosition,childPosition);
		    			  if(retv == null)
		    				  return false;  
		    			  
		    			  Frmdeskmain.instance.openUrl(retv.m_url,400);								
									// Returning false lets ExpandableListView still run its
									// default click handling.
									return false;
								}
		    		});
		
		mExpandableListView.setOnGroupClickListener(
		    		new ExpandableListView.OnGroupClickListener(){

                        @Override
                        public boolean onGroupClick(
                                ExpandableListView parent, View v,
                                int groupPosition, long id) {
                            enthis_tree entse = (enthis_tree) m_ExpandableListViewAdapter.getGroup(groupPosition);
                            
                            if(entse == null)
                                return false;
                            
                            Frmdeskmain.instance.openUrl(entse.m_group.m_main_url,400);
                            
                            // Returning false means the default expand or collapse also happens
                            // after the url opens.
                            return false;
                        }
								
		    		});
		
	}
	
	/**
	 * Linear search for a tree node whose header has the given Group value; returns false on a
	 * null or empty list.
	 */
	boolean bhasgroup(List<enthis_tree> lstnow,int ids)
	{
		if(lstnow ==null||lstnow.size()<1)
			return false;
		int size = lstnow.size();
		
		for(int i=0;i<size;i++)
		{
			if(lstnow.get(i).m_group.Group == ids)
				return true;
		}
		return false;
	} 
	
	/**
	 * Groups m_his by Group in order of first appearance. Each first occurrence makes a node
	 * holding that entry and every later entry with the same Group; later occurrences are skipped.
	 * Example: Groups A,B,A,C give A{0,2}, B{1}, C{3}. The nested scan makes this quadratic in the
	 * list size.
	 */
	List<enthis_tree> getTree()
	{
		int misizej = m_his.size();
		List<enthis_tree> lstret = new ArrayList<enthis_tree>();
		for(int i=0;i<misizej;i++)
		{
			if(i==0)
			{
				enthis_tree enetret = new enthis_tree();
				enetret.m_group = Copyent(m_his.get(0));
				enetret.m_hisitems.add(m_his.get(0));
				lstret.add(enetret);
			}
			else if(!bhasgroup(lstret,m_his.get(i).Group))
			{
				enthis_tree enetret = new enthis_tree();
				enetret.m_group = Copyent(m_his.get(i));
				enetret.m_hisitems.add(m_his.get(i));
				lstret.add(enetret);
			}
			else 
			{
				continue;
			}
			for(int j=i+1;j<misizej;j++)
			{
				if(m_his.get(i).Group == m_his.get(j).Group)
				{
					lstret.get(lstret.size() - 1).m_hisitems.add(m_his.get(j));
				}
			}
		}
		return lstret;
	}
	
	/**
	 * Loads one span and updates the visible list. ibef 0 and 1 pass val plus 86,400,000 ms (one
	 * day), while ibef 2 passes val itself.
	 */
	public void GethisDatas(long val,int days,int ibef)
	{
		if(Frmdeskmain.instance == null)
			return ;
		
		mtx5[2].setText(DateUtils.formatTime(val,"yyyy-MM-dd E"));
		mtx5[2].setTag(val);
		   MyApplication appceof = (MyApplication)Frmdeskmain.instance.getApplication();
		   dbcol_his  dhis =new dbcol_his(getContext());
		   if(ibef==0)
		   {
			   m_his = dhis.Getdatas(appceof.getGuidNumber(),val+86400000,days);
		   }
		   else if(ibef==1)			//上
		   {
			   m_his = dhis.Getdatasbef(appceof.getGuidNumber(),val+86400000,days);
		   }
		   else if(ibef == 2)		
		   {
			   m_his = dhis.Getdatasafter(appceof.getGuidNumber(),val,days);
		   }
		   dhis.Close();
		   // For an empty result, nothing is cleared unless the flat adapter already exists.
		   // Otherwise the visible list is emptied, creating the expandable adapter if needed.
		   if(m_his== null||m_his.size()<1)
		   {
			   if(m_ad_lv_uihis == null)
				   return ;
			   
			   if(m_lv.getVisibility()==View.VISIBLE )
			   {
			       m_ad_lv_uihis.flashData(new ArrayList<enthis>());
			   }
			   else if(mExpandableListView.getVisibility() == View.VISIBLE)
			   {
			       if(m_ExpandableListViewAdapter == null)
			           m_ExpandableListViewAdapter = new ad_ExListview_his(new ArrayList<enthis_tree>(),getContext(),m_isRight,new onclckex());
			       
			       m_ExpandableListViewAdapter.flashData(new ArrayList<enthis_tree>());
			   }
			   
			   
			   return;
		   }
		   
		   
		   
		   // The label snaps to the day of the first returned entry at 0:0:1. For example, an
		   // entry at 15:30 moves the tag to that day's 00:00:01, so later steps start from the
		   // data and not from the requested day.
		   long timemil = m_his.get(0).m_time;
		   timemil = DateUtils.parseTimeMillis(DateUtils.formatTime(timemil,"yyyy-MM-dd")+" 0:0:1");
		   mtx5[2].setText(DateUtils.formatTime(timemil,"yyyy-MM-dd E"));
		   mtx5[2].setTag(timemil);
		   
		   // The first non-empty load always creates the flat adapter, whatever view is showing.
		   if(m_ad_lv_uihis == null)
		   {
			   m_ad_lv_uihis	= new ad_uihis(m_isRight,m_his,Frmdeskmain.instance);
		       
			   m_lv.setAdapter(m_ad_lv_uihis);
		   }
		   else 
		   {
			   if(m_lv.getVisibility() ==View.VISIBLE )
			   {
				   m_ad_lv_uihis.flashData(m_his);
			   }
			   else if(mExpandableListView.getVisibility() ==View.VISIBLE )
			   {
				  
				   if(m_his== null||m_his.size()<1)
				   {
					   return;
				   }
				   
				   List<enthis_tree> lstEx = getTree();
				   
				   if(m_ExpandableListViewAdapter == null)
				   {
					   m_ExpandableListViewAdapter = new ad_ExListview_his(lstEx,Frmdeskmain.instance,m_isRight,new onclckex());    
					    
					   mExpandableListView.setAdapter(m_ExpandableListViewAdapter); //添加至ListView
				   }
				   else 
				   {
					   m_ExpandableListViewAdapter.flashData(lstEx);
				   }

				   
				   // Restores the previous expand state after the refresh: tag 1 collapses all
				   // groups and anything else expands them.
				   int imgstate = (Integer)m_img.getTag();
				   
				   int misize = m_ExpandableListViewAdapter.getGroupCount();
				    Log.w("titabafa",imgstate+"fafa"+misize);
				    if(imgstate == 1)
				    {
				        for(int i=0;i<misize;i++)
	                    {
	                        mExpandableListView.collapseGroup(i);
	                    }
				    }
				    else
				    {
				        for(int i=0;i<misize;i++)
	                       {
	                           mExpandableListView.expandGroup(i);
	                        }
				    }
			      
			   }
			   else
			   {
			       // With neither list visible, only the grouped data is cleared.
			       if(m_ExpandableListViewAdapter != null)
			           m_ExpandableListViewAdapter.cleardata();
			       
			   }
		   }
	}

	/**
	 * Loads a span for a given day from outside the click handlers. The span label is reset only
	 * when days is 1, and the forward arrow greys when val is today or later.
	 */
	public void GethisDatasnew(long val,int days)
	{
		if(Frmdeskmain.instance == null)
			return ;
		
		if(days == 1)
		{
			m_ri.setText("日");
			m_ri.setTag(1);
		}
		
		if(val >= DateUtils.getTodayMillis())
		{
			mtx5[3].setTextColor(Color.GRAY);
		}
		
		mtx5[2].setText(DateUtils.formatTime(val,"yyyy-MM-dd E"));
		mtx5[2].setTag(val);
		   MyApplication appceof = (MyApplication)Frmdeskmain.instance.getApplication();
		   dbcol_his  dhis =new dbcol_his(getContext());
		   m_his = dhis.Getdatas(appceof.getGuidNumber(),val+86400000,days);
		   dhis.Close();
		   // A non-empty result always switches to the flat list and sets m_img to state -1 with
		   // the sub0 icon.
		   if(m_his!= null&&m_his.size()>=1)
		   {
			   if(m_ad_lv_uihis == null)
			   {
				   m_ad_lv_uihis	= new ad_uihis(m_isRight,m_his,Frmdeskmain.instance);
			       
				   m_lv.setAdapter(m_ad_lv_uihis);
			   }
			   else
			   {
				   m_ad_lv_uihis.flashData(m_his);
			   }
			   
			   mExpandableListView.setVisibility(View.GONE);
			   
			   m_img.setBackgroundResource(R.drawable.sub0);
			   
			   m_lv.setVisibility(View.VISIBLE);
			   
			   m_img.setTag(-1);
			   return;
		   }
		   // An empty result leaves m_his as an empty list, so the view-toggle click returns
		   // early.
		   if(m_his == null)
			   m_his = new ArrayList<enthis>();
		   if(m_ad_lv_uihis == null)
			   return;
		   if(m_lv.getVisibility()==View.VISIBLE )
		   {
		       m_ad_lv_uihis.flashData(m_his);
		   }
		   else if(mExpandableListView.getVisibility() == View.VISIBLE)
		   {
		       if(m_ExpandableListViewAdapter == null)
		           m_ExpandableListViewAdapter = new ad_ExListview_his(new ArrayList<enthis_tree>(),Frmdeskmain.instance,m_isRight,new onclckex());
		       else
		           m_ExpandableListViewAdapter.flashData(new ArrayList<enthis_tree>());
		       
		       return;
		   }
	}


	
	/**
	 * Switches to the grouped list. It rebuilds the tree from m_his, creates or refreshes the
	 * adapter, applies the hand setting, and then collapses or expands by ss.
	 */
	public void GethisDatasEx(int ss)
	{
		m_lv.setVisibility(View.GONE);
		mExpandableListView.setVisibility(View.VISIBLE);
		if(m_his== null||m_his.size()<1)
		{
			if(m_his != null)
			{
				if(m_ExpandableListViewAdapter != null)
					m_ExpandableListViewAdapter.cleardata();
			}
			
			return;
		}
		
	
		List<enthis_tree> lstEx = getTree();
		
		   if(m_ExpandableListViewAdapter == null)
		   {
			   m_ExpandableListViewAdapter = new ad_ExListview_his(lstEx,Frmdeskmain.instance,m_isRight,new onclckex());    
			    
			   mExpandableListView.setAdapter(m_ExpandableListViewAdapter); //添加至ListView
		   }
		   else 
		   {
			   m_ExpandableListViewAdapter.flashData(lstEx);
		   }
		
		
		m_ExpandableListViewAdapter.Change_hand(m_isRight);
		
		EXlist(ss);
	}
	
	
	/**
	 * ss 0 or -1 collapses all groups and sets tag 1 with the add0 icon; any other value expands
	 * all and sets tag -1 with sub0. Passing the tag back in therefore alternates on each tap, and
	 * the initial tag 0 collapses first.
	 */
	void EXlist(int ss)
	{
		if(mExpandableListView == null)
			return;
		int misize = m_ExpandableListViewAdapter.getGroupCount();
		
		if(ss == 0||ss ==-1)
		{
			m_img.setTag(1);
			m_img.setBackgroundResource(R.drawable.add0);
			for(int i=0;i<misize;i++)
			{
				mExpandableListView.collapseGroup(i);
			}
		}
		else
		{
			m_img.setBackgroundResource(R.drawable.sub0);
			m_img.setTag(-1);
			for(int i=0;i<misize;i++)
			{
				mExpandableListView.expandGroup(i);
			}
			
		}
		
	}

	
	/**
	 * Assigns the outer cells to the span and view roles. It always resets the span to one day (日)
	 * and clears the toggle's background.
	 */
	public void hand_leftRight(boolean isRight)
	{
	
		if(isRight)
		{
			m_ri = mtx5[0];
			m_img = mtx5[4];
		}
		else 
		{
			m_ri = mtx5[4];
			m_img = mtx5[0];
		}
		
		m_isRight = isRight;
		  
		  int ss = 0;
		  // No tag means the first call from uivalue. m_img starts at state 0 and the method
		  // returns before the adapter update, since no adapter exists yet on that path.
		  if(m_ri.getTag() == null)
		  {
			  m_ri.setText("日");
			  m_ri.setTag(1);
			  // setBackground exists only from API 16 on; older versions use the deprecated
			  // setBackgroundDrawable.
			  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) 
			  {
				  m_ri.setBackground(null);
		        } else 
		        {
		        	 m_ri.setBackgroundDrawable(null);
		        }
			  
			  m_img.setTag(ss);
			  m_img.setText("");
			  m_img.setBackgroundResource(R.drawable.sub0);
			  return;
		  }
		  else
		  {
			  // ss is whatever Integer the newly chosen m_ri cell carried: its old span, or the
			  // old view state if the sides swapped. That value moves to m_img, and 1 picks the
			  // add0 icon.
			  ss = (Integer) m_ri.getTag();
				 m_ri.setText("日");
				  m_ri.setTag(1);
				  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) 
				  {
					  m_ri.setBackground(null);
			        } else 
			        {
			        	 m_ri.setBackgroundDrawable(null);
			        }
				  
				  m_img.setTag(ss);
				  m_img.setText("");
					if(ss == 1)
					  m_img.setBackgroundResource(R.drawable.add0);
				  else
					  m_img.setBackgroundResource(R.drawable.sub0);
		  }
		  
		  if(m_ad_lv_uihis!=null)
		  {
		          m_ad_lv_uihis.changehand(m_isRight);
		  }
		  
	}
	/**
	 * Colours the top bar from config entry index 1 through the application's colour scheme;
	 * m_laytop must already exist.
	 */
	public  void ChangeColor()
	{
		MyApplication p = (MyApplication)Frmdeskmain.instance.getApplication();
		
		dbcol_config dcfg = new  dbcol_config(Frmdeskmain.instance);
		
		List<entconfig> lstconfig =  dcfg.Getdatas(p.getGuidNumber());
		dcfg.Close();
		
		int valed = lstconfig.get(1).configv;
		
		entcolor ecolor = p.getColorScheme(valed);
		
		m_laytop.setBackgroundColor(ecolor.colorsec);
		
	}

	
	View getfoot()
	{
		MyApplication p = (MyApplication)Frmdeskmain.instance.getApplication();
		
		// Each call makes a new footer that fills the width and is five unitPx tall.
		AbsListView.LayoutParams lpm = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,p.getCssHelper().unitPx*5);
		
		ImageView imgv = new ImageView(Frmdeskmain.instance);
		
		imgv.setImageResource(R.drawable.imghis);
		
		imgv.setLayoutParams(lpm);
		
		return imgv;
	}
}
