/*
 * Shows a date-picker popup whose year, month and day wheels start at the given millisecond time,
 * with years from yearst through yearst+150. Each wheel change rebuilds the day wheel to the
 * chosen month's length, clamps the day, and writes the date into textView2, whose tag holds the
 * selection as Long milliseconds. textView1's Integer tag selects the display (0 for lunar text
 * from Cdate_nongli, 1 for the solar date), and tapping it toggles the mode. Tapping textView3
 * passes the stored milliseconds to icheck and dismisses the popup.
 */
package com.telrovan.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.sco_listview.ArrayWheelAdapter;
import com.telrovan.sco_listview.DayWheelAdapter;
import com.telrovan.sco_listview.OnWheelChangedListener;
import com.telrovan.sco_listview.OnWheelClickListener;
import com.telrovan.sco_listview.WheelView;
import com.telrovan.witbrowser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class time_his_pwindows extends PopupWindow implements OnWheelChangedListener,OnWheelClickListener {
	Context m_c;
	icheck m_check;
	private View mMenuView;
	WheelView mmonth,myear,mday;//年月日
	ScreenLayout mcss;
	ArrayWheelAdapter<String>  madapterMonth,madapterYear;
	DayWheelAdapter<String>  madapterDay;
	TextView m_textView1,m_textView2,m_textView3;
	LinearLayout mlay,mtop;
	/**
	 * myearst is the year at wheel index 0; the constructor always replaces the default with
	 * yearst.
	 */
	int miyear,mimonth,miday,myearst=2000;
	public time_his_pwindows(Context context, icheck m_ch,long time,int yearst) {

		super(context); 
		myearst=yearst;
		Log.w("timetime",""+time);
		mcss=((MyApplication)context.getApplicationContext()).getCssHelper();
		m_c=context;
		m_check=m_ch;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.timehis, null);
			mlay=(LinearLayout)mMenuView.findViewById(R.id.lay0);
			// The wheel area is seven quadUnit high, matching seven visible items of item height
			// quadUnit each.
			ViewCreator.setHeight(mlay, mcss.quadUnit*7);
			m_textView1=(TextView)mMenuView.findViewById(R.id.textView1);
			m_textView2=(TextView)mMenuView.findViewById(R.id.textView2);
			m_textView3=(TextView)mMenuView.findViewById(R.id.textView3);
			mtop=(LinearLayout) mMenuView.findViewById(R.id.laytpo);
			ViewCreator.setHeight(mtop, mcss.quadUnit);
			ViewCreator.setMargins2(mtop, mcss.unitPx, mcss.unitPx, mcss.unitPx, 0);
			ViewCreator.setMargins2(m_textView2, mcss.unitPx, 0, mcss.unitPx, 0);
			ViewCreator.setMargins2(mlay, mcss.unitPx, mcss.unitPx,mcss.unitPx, mcss.unitPx);
			Date d = new Date(time);   
			Calendar carr = Calendar.getInstance();   
			carr.setTime(d); 
			
			miyear=carr.get(Calendar.YEAR); 
			// On this early return no wheels, listeners or content view are set up, so the popup
			// has nothing to show.
			if(miyear< myearst)
			{
				AppUtils.showCenteredToast(context, "时间不能在"+myearst+"年之前");
				dismiss();
				return;
			}
			// Calendar.MONTH counts from 0, so +1 gives the 1–12 range that Getmaxday and the
			// month labels use.
			mimonth= carr.get(Calendar.MONTH)+1;
			miday=carr.get(Calendar.DATE);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd E");
			String nl=format.format(carr.getTime());
			m_textView2.setText(nl);
			// Tag 1 starts the display in solar mode. textView2's tag keeps the raw input time,
			// hour included, until a wheel change replaces it through Setdata.
			m_textView1.setTag(1);
			m_textView2.setTag(time);
			m_textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);
			m_textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);
			m_textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX,mcss.unitX1_6);
			m_textView1.setOnClickListener(new myclick());
			m_textView3.setOnClickListener(new myclick());
			myear=(WheelView) mMenuView.findViewById(R.id.year);
			mmonth=(WheelView) mMenuView.findViewById(R.id.month);
			mday=(WheelView) mMenuView.findViewById(R.id.day);
			myear.setWheelBackground(R.color.histime1);
			mmonth.setWheelBackground(R.color.histime2);
			mday.setWheelBackground(R.color.histime3);
			 
			myear.setVisibleItems(7); 
			mmonth.setVisibleItems(7); 
			mday.setVisibleItems(7); 
		 
		    myear.addChangedListener(this);
		    myear.addClickListener(this);
		    mmonth.addChangedListener(this);
		    mmonth.addClickListener(this);
		    mday.addChangedListener(this);
		    mday.addClickListener(this);
		    setYearWheelViewAdapter();
		    setMonthWheelViewAdapter();
		    // Built for the starting month so the day wheel has exactly that month's length; it
		    // must exist before the day is set, or a January date keeps day 01.
		    setDayWheelViewAdapter(miyear,mimonth);
		    // Wheel indexes are year−myearst, month−1 and day−1. For example, 15 March 2021 with
		    // yearst 2000 selects items 21, 2 and 14.
		    myear.setCurrentItem(miyear-myearst);
		    mmonth.setCurrentItem(mimonth-1);
		    mday.setCurrentItem(miday-1);
		    
		    
			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.setFocusable(false);
			 Settex();
		}
		void Settex()
		{
			if((Integer)m_textView1.getTag()==0)
				m_textView1.setText(Html.fromHtml("农历"));
			else
			m_textView1.setText(Html.fromHtml("阳历"));
		} 
		/**
		 * Takes a 1-based month. February follows the Gregorian leap rule, so 2000 and 2024 give
		 * 29 but 1900 gives 28. Any month not listed, including out-of-range values, gives 30.
		 */
		int Getmaxday(int year,int month)
		{Log.w("Getmaxdaydd: ",year+","+month);
			if(month==1||month==3||month==5||month==7
					||month==8||month==10||month==12)
				return 31;
			else if(month==2)
			{
				if ((year%4==0 && year%100!=0) || (year%400 == 0))
				{
					return 29;
				}
				else
				{
					return 28;
				}
					
			}
			return 30;
					
		}
		 private void setDayWheelViewAdapter (int year,int month) {

			 int maxday=Getmaxday(year,month);
			    ArrayList<String> items = new ArrayList<String>();
			    // Labels are zero-padded to two digits, so February 2023 yields "01" to "28".
			    for (int j=1;j<=maxday; j++)
			    {
			    	if(j<10)
			        items.add("0"+j);
			    	else
			    		items.add(""+j);
			    }
			    madapterDay = new DayWheelAdapter<String>(m_c, items,year,month);
			    madapterDay.setTextSize(mcss.unitX1_6);
			    madapterDay.setTextColor(Color.parseColor("#FFFFFF"));
			    madapterDay.setItemHeight(mcss.quadUnit);
			    mday.setViewAdapter(madapterDay); 
				}
		      
		    private void setYearWheelViewAdapter() {

		    	// The 151 entries cover myearst to myearst+150 inclusive, each at index
		    	// year−myearst; with 2000 that is 2000 to 2150.
		    	String[] items = new String[ 151];
		    	  for (int j=myearst;j<=myearst+150; j++)
			        items[j-myearst] =""+j;
			        
		    	madapterYear = new ArrayWheelAdapter<String>(m_c, items);
		    	madapterYear.setTextSize(mcss.unitX1_6);
		    	madapterYear.setTextColor(Color.parseColor("#ffffff"));
		    	madapterYear.setItemHeight(mcss.quadUnit);
		        myear.setViewAdapter(madapterYear);
		    }
			    
		    
		      
		    private void setMonthWheelViewAdapter() {
		    	String[] items = new String[ 12];
		    	  for (int j=1;j<=12; j++)
		    	  {
		    		  if(j<10)
		    			  items[j-1] ="0"+j;
		    		  else
		    			  items[j-1] =""+j;
		    	  }
		        madapterMonth = new ArrayWheelAdapter<String>(m_c, items);
		        madapterMonth.setTextSize(mcss.unitX1_6);
		        madapterMonth.setTextColor(Color.parseColor("#FFFFFF"));
		        madapterMonth.setItemHeight(mcss.quadUnit);
		        mmonth.setViewAdapter(madapterMonth);
		    }
		      
		     
		    @Override
		    public void onChanged(WheelView wheel, int oldValue, int newValue) {
		    	int m= mmonth.getCurrentItem()+1;
	    		// Item index plus myearst gives the year, since the +1 and −1 cancel out.
	    		int y=myear.getCurrentItem()+1+myearst-1;
	    		if(wheel.equals(mmonth)||wheel.equals(myear))
	    		{
	    			// A month or year change rebuilds the day wheel to the new month's length.
	    			setDayWheelViewAdapter(y, m);
	    			int max=Getmaxday(y, m);
	    			// Clamps the day when the new month is shorter. For example, day item 30 (the
	    			// 31st) moving to February 2023 becomes item 27, the 28th.
	    			if(mday.getCurrentItem()>=max)
	    				mday.setCurrentItem(max-1);
	    		 
	    		}
	    		// Setdata takes a 0-based month and a 1-based day, matching Calendar.set, and it
	    		// runs for day-wheel changes too.
	    		Setdata(y,m-1,mday.getCurrentItem()+1);
		        
		    }
		    void Setdata(int y,int m,int d)
		    {
		    	Calendar carr = Calendar.getInstance();    
			 
				carr.set(y, m, d, 0, 0, 0);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd E");
				String nl=format.format(carr.getTime());
				if((Integer)m_textView1.getTag()==0)
				{
				Cdate_nongli  	 dtime = new Cdate_nongli(); 
				// The lunar converter takes a 1-based month, hence m+1.
				m_textView2.setText(dtime.getLunarString(y, m+1, d));
				}
				else
				m_textView2.setText(nl);
				// The tag is refreshed in both modes, so the toggle and the confirm button always
				// read the latest selection.
				m_textView2.setTag(carr.getTimeInMillis());
		    }
		    @Override
		    public void onItemClicked(WheelView wheel, int itemIndex) {
		 	
		    	// y, m and day start as item indexes. Each branch converts them to a real year, a
		    	// 1-based month and a 1-based day before calling Getmaxday.
		    	int y=myear.getCurrentItem();
		    	int m= mmonth.getCurrentItem();
		    	int day=this.mday.getCurrentItem(); 
		    	if(wheel.equals(myear))
		    	{
		    		myear.setCurrentItem(itemIndex);
		    		y=itemIndex+myearst;
		    		
		    		day++; 
		    		int days=Getmaxday(y,m+1);
		    		if(day>days)
		    			mday.setCurrentItem(days-1);
		    	}
		    	else if(wheel.equals(mmonth))//移动了月
		    	{
		    		mmonth.setCurrentItem(itemIndex);
		    		
		    		day++; 
		    		// For example, day item 30 (the 31st) with February 2023 clicked gives d=28,
		    		// so the day moves to item 27.
		    		int d= Getmaxday(y+myearst,itemIndex+1);
		    		if(day>d)
		    			mday.setCurrentItem(d-1);
		    		
		    	}
		    	else if(wheel.equals(mday))
		    	{
		    		mday.setCurrentItem(itemIndex);
		    	}
		    	
		    }
		 	
		 
		    class myclick implements View.OnClickListener
			{

				@Override
				public void onClick(View v) {
					int id;
					id=v.getId();
					switch(id)//id变量已根据不同的单击位置赋不同的值
					{
					case R.id.textView1:
						{
						// Tag 0 means lunar is shown, so this branch switches back to solar by
						// reformatting the stored millis. The else branch splits the millis into
						// year, 1-based month and day to build the lunar text.
						if((Integer)m_textView1.getTag()==0)
						{
							m_textView1.setTag(1);
							// textView2's tag is always a Long, set from time in the constructor
							// or from getTimeInMillis in Setdata, so the cast holds.
							long ti=(Long) m_textView2.getTag(); 
							m_textView2.setText(DateUtils.formatTime(ti,"yyyy-MM-dd E"));
							
								
						}
						else
						{
							 
							long ti=(Long) m_textView2.getTag(); 
							Date d = new Date();   
							d.setTime(ti);
							Calendar carr = Calendar.getInstance();   
							carr.setTime(d); 
							 
							int year=carr.get(Calendar.YEAR);
							int month= carr.get(Calendar.MONTH)+1;
							int day=carr.get(Calendar.DATE);
							Cdate_nongli  	 dtime = new Cdate_nongli(); 
							m_textView2.setText(dtime.getLunarString(year, month, day));
							m_textView1.setTag(0);
						}
						Settex();
					}
						break;
					case R.id.textView3:
					{
						long ti=(Long) m_textView2.getTag(); 
						// The confirm button hands back the stored milliseconds rather than the
						// wheel indexes, then closes the popup.
						m_check.check(ti); 
						dismiss();
					}
						break;
					default:break;
					}
	 
				}

				
				 
				 
			}
}
