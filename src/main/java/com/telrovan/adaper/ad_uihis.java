/*
 * Feeds history entries (enthis) to an Android list, one row per visit, showing icon, title, URL,
 * and the visit's date and time. getView builds a fresh row through Clvitem: its constructor lays
 * a white foreground layer over a share/delete strip, and its GetView adds the icon, a text column
 * and a date/time column. m_righthand picks the icon's side, and getView swaps view ids 100 and
 * 200 between the icon and the date column. Because of that swap, the text column's fixed RIGHT_OF
 * 100 / LEFT_OF 200 rules always keep it between them.
 */
package com.telrovan.adaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.ent.enthis;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;


public class ad_uihis extends BaseAdapter {
	
	/**
	 * The caller's list object itself is kept; AddItem and RemoveItem change it in place, so the
	 * caller sees those edits.
	 */
	List<enthis> m_entcais;
	
	/**
	 * Read by every getView call: true puts the icon on the left and the date column on the right,
	 * and false mirrors them. Because it is boxed, a null value would throw on unboxing in
	 * getView.
	 */
	Boolean m_righthand;
	Context mContext;
	
	ScreenLayout m_CSSwit;

	/**
	 * context must be an Activity whose application is MyApplication: the constructor casts the
	 * application context, and every Clvitem casts context to Activity.
	 */
	public ad_uihis(Boolean b_righthand,List<enthis> m_contentList, Context context) {
		
		 m_righthand=b_righthand;
		 mContext = context;
		 m_entcais = m_contentList;	
		 	
		 m_CSSwit=((MyApplication)context.getApplicationContext()).getCssHelper();
		 
		 
	}

	
	/**
	 * notifyDataSetChanged makes the list rebuild its rows, so the new side takes effect in every
	 * visible row at once.
	 */
	public void changehand(Boolean b_hand) {
		
		m_righthand=b_hand;
		notifyDataSetChanged();	
		
	}
	
	public void flashData(List<enthis> m_contentList) {
		m_entcais = m_contentList;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return m_entcais.size();
	}
	
	
	/**
	 * Inserts at index 0, so the newest visit shows first and every existing row moves down by
	 * one.
	 */
	public void AddItem(enthis entcais) {
		
		m_entcais.add(0, entcais);
		notifyDataSetChanged();
		
	}
	
	/**
	 * pos indexes the current list; a position outside 0..size-1 throws from List.remove before
	 * any redraw.
	 */
	public void RemoveItem(int pos) {
		
		m_entcais.remove(pos);
		notifyDataSetChanged();
		
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check: a position outside 0..size-1 throws from List.get.
		return m_entcais.get(position);
	}

	@Override
	public long getItemId(int position) {
		return m_entcais.get(position).m_id;
	}


	/**
	 * Holds one row's views. The constructor must run before GetView, because GetView builds its
	 * children inside the m_father and fbase that the constructor created.
	 */
	class Clvitem {
		
		ViewCreator mo_createUi = new ViewCreator((Activity)mContext,m_CSSwit);
		
		public FrameLayout fbase;
		
		public ImageView Img;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		
		public RelativeLayout m_relay;
		
		public RelativeLayout m_father;
		
		public TextView tvdel1;
		public TextView tvdel2;
		
		public LinearLayout m_laysec;
		
		public LinearLayout m_laythrid;
		
		public Clvitem() {
			
				mo_createUi = new ViewCreator((Activity)mContext,m_CSSwit);
				fbase=new FrameLayout(mContext);
				
			    LayoutSpec m_layspec=LayoutSpec.fromStyle(
				        ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
				
				    m_layspec.marginLeft=0;
				    m_layspec.marginTop=0;
				    m_layspec.height=6*m_CSSwit.unitPx;
				    
				    // m_relay and m_father take the same full-width, 6-unit-tall spec. m_father is
				    // added second to the FrameLayout, so it is drawn on top and its white fill
				    // hides the share/delete strip below.
				    m_relay=mo_createUi.createRelativeLayout(
				    		m_relay,fbase,m_layspec);	
				    
				    m_father=mo_createUi.createRelativeLayout(
				    		m_father,fbase,m_layspec);	
				    
				    m_father.setBackgroundColor(Color.WHITE);
				    
   		       m_layspec=LayoutSpec.fromStyle(
   				    m_CSSwit.tinySpace, m_CSSwit);
   		
       		    m_layspec.marginLeft = 0;
       		    m_layspec.marginTop = 0;
       		    m_layspec.height = ViewGroup.LayoutParams.MATCH_PARENT;
       		    
       		    // Both labels share one tinySpace-wide, parent-tall spec; the ALIGN_PARENT rules
       		    // below pin share to the left and delete to the right.
       		    tvdel1=mo_createUi.createTextView(
       			    tvdel1, m_relay,m_layspec);
	        		    
			    tvdel1.setBackgroundColor(Color.parseColor("#FF88FF"));
			    tvdel1.setTextColor(Color.WHITE);
       		
			   tvdel2=mo_createUi.createTextView(
       			    tvdel2, m_relay,m_layspec);
       		    tvdel2.setTextColor(Color.WHITE);
       		    tvdel2.setText("删除");
			   
			  tvdel1.setText("分享");
			  
			  tvdel1.setGravity(Gravity.CENTER);
			  tvdel2.setGravity(Gravity.CENTER);
			  
			  tvdel2.setBackgroundColor(Color.RED);
			  
			  mo_createUi.addRule2(tvdel1, RelativeLayout.ALIGN_PARENT_LEFT);
			  mo_createUi.addRule2(tvdel2, RelativeLayout.ALIGN_PARENT_RIGHT);
			 
			
	      
		}

		
		public View GetView() {
			    
			      
		          // The icon is a 4-unit square with 1-unit margins on three sides. Id 100 is what
		          // the text column's RIGHT_OF rule points at.
		          LayoutSpec m_layspec=LayoutSpec.fromStyle(
				        m_CSSwit.unitPx*4, m_CSSwit);
			    
		          m_layspec.marginLeft = m_CSSwit.unitPx;
		          m_layspec.marginTop =  m_CSSwit.unitPx;
		          m_layspec.marginBottom=m_CSSwit.unitPx;
		          m_layspec.height=4*m_CSSwit.unitPx;
		            
			      Img=mo_createUi.createImageView(
		    		    Img,m_father,m_layspec);
			      
			      Img.setId(100);
			    
				  Img.setBackgroundColor(Color.TRANSPARENT);
				  
				  mo_createUi.addRule2(Img, RelativeLayout.ALIGN_PARENT_LEFT);
				  
		   		      
					  m_layspec=LayoutSpec.fromStyle(
					    m_CSSwit.tinySpace, m_CSSwit);
				
	        		  m_layspec.marginLeft = 0;
	        		  m_layspec.marginRight =  m_CSSwit.unitPx;
	        	
				      // The date column is tinySpace wide with a 1-unit right margin and is pinned
				      // to the right. Its id 200 is what the text column's LEFT_OF rule points at.
				      m_laythrid=mo_createUi.createOrientedLinearLayout(
				    		m_laythrid,	m_father,m_layspec,LinearLayout.VERTICAL);
				      
				      mo_createUi.addRule2(m_laythrid, RelativeLayout.ALIGN_PARENT_RIGHT);
				      
				      m_laythrid.setId(200);
				      
				      
				
					    m_layspec=LayoutSpec.fromStyle(
					        ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
					
					    m_layspec.height=ViewGroup.LayoutParams.MATCH_PARENT;
					    m_layspec.marginTop=0;
					    m_layspec.height=0;
					    
					 
					    LinearLayout.LayoutParams layout_Params = new LinearLayout.LayoutParams(
					    		ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);			
					
				    // These params are LinearLayout.LayoutParams. When the column is added,
				    // m_father converts them to RelativeLayout.LayoutParams, which lets the
				    // RIGHT_OF/LEFT_OF rules and getView's cast work.
				    m_laysec = new LinearLayout(mContext);
					
				    
				    m_laysec.setOrientation(LinearLayout.VERTICAL);
				   
				   m_laysec.setLayoutParams(layout_Params);	
				   
				   m_father.addView(m_laysec);
				   
				   // Places the text column between the icon (id 100) and the date column (id
				   // 200), so it fills the width left between them.
				   mo_createUi.addRuleWithValue(m_laysec,RelativeLayout.RIGHT_OF,100);
				   
				   mo_createUi.addRuleWithValue(m_laysec,RelativeLayout.LEFT_OF,200);
				    	
				   m_layspec=LayoutSpec.fromStyle(
				           ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
				   
				   // Title and URL lines are 2 units tall each; tv2 has its top margin cleared so
				   // it sits directly under tv1.
				   m_layspec.height=2*m_CSSwit.unitPx;
				    		   
				    		         tv1=mo_createUi.createTextView(
				    		    		    tv1, m_laysec,m_layspec);
				    		         
				    		         m_layspec.marginTop =  0;
				    		         tv2=mo_createUi.createTextView(
				    		    		    tv2, m_laysec,m_layspec);
				    		         
				    		         
				    		         m_layspec=LayoutSpec.fromStyle(
									        ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
				    		         m_layspec.marginLeft=0;
				    		         m_layspec.marginTop=0;
				    		         m_layspec.height=2*m_CSSwit.unitPx;
				    		         
					    		         // Date (tv3) above time (tv4), each 2 units tall and
					    		         // aligned bottom-right within the column.
					    		         tv3=mo_createUi.createTextView(
					    		    		    tv3, m_laythrid,m_layspec);
					    		         
					    		         tv4=mo_createUi.createTextView(
					    		    		    tv4, m_laythrid,m_layspec);
					    		         
					    		         tv3.setGravity(Gravity.BOTTOM|Gravity.RIGHT);	
					    		         tv4.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
					    		         
					    		         tv1.setGravity(Gravity.TOP);
					    		         tv2.setGravity(Gravity.TOP);			    		         

				                     tv1.setTextSize(0,m_CSSwit.unitX1_6);
				        			 tv1.setTextColor(Color.BLACK);
									
									 tv2.setTextSize(0,m_CSSwit.unitX1_4);		
									
									 tv3.setTextSize(0,m_CSSwit.unitX1_4);
									 
									 tv4.setTextSize(0,m_CSSwit.unitX1_4);
									
					          
					               m_layspec=LayoutSpec.fromStyle(
							               ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
									
									    m_layspec.height=1;
									    // The 1-pixel divider sits 6 units down, at the bottom of
									    // the 6-unit-tall layers; with unitPx 12 it lands at 72px.
									    // It is added last, so it draws over both layers.
									    m_layspec.marginTop= m_CSSwit.unitPx*6;
									    m_layspec.marginLeft=0;
					            tvline=mo_createUi.createTextView(
						    		    tvline,fbase,m_layspec);	
					            
					            tvline.setBackgroundColor(Color.GRAY);
					         
					            // Every text is held to one line; only the title and the URL end
					            // in an ellipsis when they are too long.
					            tv1.setMaxLines(1);
					            tv2.setMaxLines(1);
					            tv3.setMaxLines(1);
					            tv4.setMaxLines(1);
					         
					            tv2.setEllipsize(TextUtils.TruncateAt.END);  
					            tv1.setEllipsize(TextUtils.TruncateAt.END);  
				
			return fbase;
		}
		
		public TextView tvline;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new Clvitem and view tree is built on every call; the passed-in convertView is
		// replaced, and the holder is only stored as its tag.
		Clvitem mo_viewholder = new Clvitem();
		
	
		convertView=mo_viewholder.GetView();
		
		convertView.setTag(mo_viewholder);
		
		// true: the icon goes left with id 100 and the date column goes right with id 200. Both
		// become quadUnit squares, replacing GetView's sizes, and each has no margin on the side
		// facing the text.
		if(m_righthand){
			
			RelativeLayout.LayoutParams m_layIMg = new RelativeLayout.LayoutParams(
					m_CSSwit.quadUnit,m_CSSwit.quadUnit);

			m_layIMg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			m_layIMg.setMargins(m_CSSwit.unitPx, m_CSSwit.unitPx, 0, m_CSSwit.unitPx);

			mo_viewholder.Img.setId(100);
			mo_viewholder.Img.setLayoutParams(m_layIMg);

			RelativeLayout.LayoutParams m_layIMg1 = new RelativeLayout.LayoutParams(
					m_CSSwit.quadUnit,m_CSSwit.quadUnit);

			m_layIMg1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			m_layIMg1.setMargins(0, m_CSSwit.unitPx, m_CSSwit.unitPx, m_CSSwit.unitPx);

			mo_viewholder.m_laythrid.setId(200);
			mo_viewholder.m_laythrid.setLayoutParams(m_layIMg1);
			
			
		}else{
			
			// false mirrors this: the icon goes right and takes id 200, and the date column goes
			// left and takes id 100. The same two rules therefore still keep the text column
			// between them.
			RelativeLayout.LayoutParams m_layIMg = new RelativeLayout.LayoutParams(
					m_CSSwit.quadUnit,m_CSSwit.quadUnit);

			m_layIMg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			m_layIMg.setMargins(0, m_CSSwit.unitPx, m_CSSwit.unitPx, m_CSSwit.unitPx);

			mo_viewholder.Img.setId(200);
			mo_viewholder.Img.setLayoutParams(m_layIMg);
			
			RelativeLayout.LayoutParams m_layIMg1 = new RelativeLayout.LayoutParams(
					m_CSSwit.quadUnit,m_CSSwit.quadUnit);

			m_layIMg1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			m_layIMg1.setMargins(m_CSSwit.unitPx, m_CSSwit.unitPx, 0, m_CSSwit.unitPx);

			mo_viewholder.m_laythrid.setId(100);
			mo_viewholder.m_laythrid.setLayoutParams(m_layIMg1);
		}
		
		 // The cast holds because m_father converted these params when the column was added.
		 // setLayoutParams applies the rules again after the ids have been assigned.
		 RelativeLayout.LayoutParams m_laytxt = (RelativeLayout.LayoutParams) mo_viewholder.m_laysec.getLayoutParams();
		 m_laytxt.addRule(RelativeLayout.RIGHT_OF, 100);
		 m_laytxt.addRule(RelativeLayout.LEFT_OF, 200);
		 
		 mo_viewholder.m_laysec.setLayoutParams(m_laytxt);
		
		
		enthis mo_ent = m_entcais.get(position);
		
		
		mo_viewholder.tv1.setText(mo_ent.m_title);
			
		String sUrl=mo_ent.m_url;
				
		mo_viewholder.tv2.setText(sUrl);

		// Assuming the MM-dd HH:mm pattern yields e.g. 03-07 14:25: characters 0-4 give the day
		// 03-07, and 5-10 give the time with its leading space, " 14:25". A result shorter than 11
		// characters would throw.
		String sTime=DateUtils.formatTime(mo_ent.m_time,"MM-dd HH:mm");


		String sday = sTime.substring(0, 5);
		String stime = sTime.substring(5, 11);

		mo_viewholder.tv3.setText(sday);

		mo_viewholder.tv4.setText(stime);


		Log.w("urlfega",mo_ent.m_urlimg+mo_ent.m_title);

		// A direct image URL longer than 10 characters is loaded as is; otherwise LoadImg searches
		// by the entry's m_idls and page URL.
		if(mo_ent.m_urlimg.length() > 10){

			Picasso.with(mContext)
					.load(mo_ent.m_urlimg)
					.error(R.drawable.www)
					.into(mo_viewholder.Img);

		}else{

			LoadImg(mo_viewholder.Img,mo_ent.m_url,mo_ent.m_idls);
		}



		return convertView;

	}

	// Icon lookup order: cached file by id, cached file by host key, then the icon server by origin key.
	 void LoadImg(final ImageView Img,
			 final String sUrl, final int iidls) {


		 Log.w("samve",sUrl + "||" + iidls );


		 final MyApplication m_global = (MyApplication) mContext
					.getApplicationContext();

		 // Only a positive id names a cache file, so 0 or a negative id skips straight to the host
		 // lookup. Files of 50 bytes or less count as missing.
		 if(iidls > 0){

			 String sImgPath = m_global.getDownloadDir() +"favimg/";

			 File cacheImage = new File(sImgPath + iidls + ".jpg");

			 if(cacheImage.exists() && cacheImage.length() > 50) {

				 Picasso.with(mContext)
						 .load(cacheImage)
						 .error(R.drawable.www)
						 .into(Img);

				 return;

			 }
		 }

		URL url;
		String sHost;
		String sOrigin;
		try {
			url = new URL(sUrl);
			sHost = url.getHost();
			// The origin is the scheme, "://" and the host, with no port, path or query. It keys
			// the server request, while the bare host keys the local cache.
			sOrigin = url.getProtocol() + "://" + sHost;
		} catch (MalformedURLException e) {
			e.printStackTrace();

			Img.setImageResource(R.drawable.www);
			return;
		}

		String scloudKeyHost= CacheKeys.keyFor(sHost);
		String sImgPath = m_global.getDownloadDir() +"favimg/";

		String sImgFile = sImgPath + scloudKeyHost + ".jpg";

		File cacheImage = new File(sImgFile);

		// Any existing host file is used whatever its size, loaded through Picasso.
		if(cacheImage.exists()) {

			Picasso.with(mContext)
					.load(cacheImage)
					.error(R.drawable.www)
					.into(Img);

			return;
		}

		String scloudKeyOrgion= CacheKeys.keyFor(sOrigin);

		// Last resort: the icon is fetched from the app's base URL under browser/source/navwebimg/
		// using the origin key, and the www icon is shown if the download fails.
		String turl=((MyApplication) mContext.getApplicationContext()).getBaseUrl() + "browser/source/navwebimg/"+
				scloudKeyOrgion+".jpg";


		Log.w("maufe",turl);


		Picasso.with(mContext)
				.load(turl)
				.error(R.drawable.www)
				.into(Img);

       
	}

}
