/*
 * Feeds a list of favorite entries (CdbentFav) to an Android list, one row per entry. getView
 * builds a new row on every call through Clvitem. The Clvitem constructor lays out a frame holding
 * a black strip with share and delete labels, under a light gray horizontal bar. GetView then
 * fills that bar with an icon, two text lines and a bottom divider. getView writes the entry's
 * name and URL into the row and picks the icon source: a direct image URL, or LoadImg's
 * cache-then-server lookup.
 */
package com.telrovan.adaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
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
import com.telrovan.ent.CdbentFav;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;


public class ad_uifav extends BaseAdapter {
	
	/**
	 * The caller's list object itself is kept, so AddItem and RemoveItem change it in place and
	 * the caller sees those changes too.
	 */
	List<CdbentFav> m_entcais;
	Context mContext;
	
    ScreenLayout m_CSSwit;
    
    /**
     * Light gray fill of each row's foreground bar; it covers the black share/delete strip laid
     * beneath it.
     */
    int mcolor=Color.parseColor("#e0e0e0");

	/**
	 * context must be an Activity whose application is MyApplication: this constructor casts the
	 * application context, and every Clvitem casts context itself to Activity.
	 */
	public ad_uifav(List<CdbentFav> m_contentList, Context context) {
		mContext = context;
		m_entcais = m_contentList;	
        m_CSSwit=((MyApplication)context.getApplicationContext()).getCssHelper();
	}

	/**
	 * Replaces the backing list and redraws; later AddItem and RemoveItem calls then act on this
	 * new list.
	 */
	public void flashData(List<CdbentFav> m_contentList) {
		m_entcais = m_contentList;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return m_entcais.size();
	}
	
	
	/**
	 * Inserts at index 0, so the newest favorite shows first and every existing row shifts down by
	 * one.
	 */
	public void AddItem(CdbentFav entcais) {
		
		m_entcais.add(0,entcais);
		notifyDataSetChanged();
		
	}
	
	/**
	 * pos indexes the current list; an out-of-range pos throws from List.remove before any redraw.
	 */
	public void RemoveItem(int pos) {
		
		m_entcais.remove(pos);
		notifyDataSetChanged();
		
	}

	@Override
    public Object getItem(int position) {
		// A missing list or an out-of-range position yields null instead of throwing, e.g.
		// position 3 on a 3-item list.
		if(m_entcais==null || position<0 || position>=m_entcais.size()) {
			
			return null;
			
		}else{
		
		    return m_entcais.get(position);
		
		}
	}

	@Override
	public long getItemId(int position) {
		// Returns the entry's own m_id, not the position; there is no bounds check here, so a bad
		// position throws from List.get.
		return m_entcais.get(position).m_id;
	}


	/**
	 * Holds the views of one row. The constructor must run before GetView, because GetView adds
	 * its children into the m_LinearLayout and fbase that the constructor created.
	 */
	class Clvitem {
		
		public FrameLayout fbase;
		public ImageView Img;
		public TextView tv1;
		public TextView tv2;
		public TextView tvline;
		
		public TextView tvdel1;
		public TextView tvdel2;
		
		public RelativeLayout m_relay;
		
		public LinearLayout m_laysec;
		
		public Clvitem() {
			
			fbase=new FrameLayout(mContext);
				
			mo_createUi = new ViewCreator((Activity)mContext,m_CSSwit);

			    LayoutSpec m_layspec=LayoutSpec.fromStyle(
				        ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
				
				    m_layspec.marginLeft=0;
				    m_layspec.marginTop=0;
				    m_layspec.height=ViewGroup.LayoutParams.MATCH_PARENT;
				    
				    // FrameLayout stacks children in the order they are added, so m_relay (black,
				    // with the two labels) lies underneath and m_LinearLayout, added next, is
				    // drawn on top of it.
				    m_relay=mo_createUi.createRelativeLayout(
					    m_relay,fbase,m_layspec);
				   
				   m_LinearLayout = mo_createUi
						.createOrientedLinearLayout(m_LinearLayout, fbase,
								m_layspec, LinearLayout.HORIZONTAL);
				   
				   m_LinearLayout.setBackgroundColor(mcolor);
				   
    		       m_layspec=LayoutSpec.fromStyle(
    				    m_CSSwit.tinySpace, m_CSSwit);
    		
        		    m_layspec.marginLeft = 0;
        		    m_layspec.marginTop = 0;
        		    m_layspec.height = ViewGroup.LayoutParams.MATCH_PARENT;
        		    
        		    // Both labels share one spec, tinySpace wide and as tall as the parent; the
        		    // ALIGN_PARENT rules below pin share to the left edge and delete to the right.
        		    tvdel1=mo_createUi.createTextView(
        			    tvdel1, m_relay,m_layspec);
        		    
        		    m_relay.setBackgroundColor(Color.BLACK);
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

		LinearLayout m_LinearLayout;
		
		ViewCreator mo_createUi;
		
		public View GetView() {
				    
			        // The icon is a 4-unit square with 1-unit margins on the left, top and bottom,
			        // so the bar's content is 6 units tall. With unitPx 10 that is 40px plus 10px
			        // above and below, 60px in all.
			        LayoutSpec m_layspec=LayoutSpec.fromStyle(
				        m_CSSwit.unitPx*4, m_CSSwit);
			    
			          m_layspec.marginLeft = m_CSSwit.unitPx;
			          m_layspec.marginTop =  m_CSSwit.unitPx;
			          m_layspec.marginBottom=m_CSSwit.unitPx;
			          m_layspec.height=4*m_CSSwit.unitPx;
			           
				      Img=mo_createUi.createImageView(
			    		    Img,m_LinearLayout,m_layspec);
			    
				      Img.setBackgroundColor(Color.TRANSPARENT);
				      
				      m_layspec=LayoutSpec.fromStyle(
						        ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
						
						    m_layspec.height=ViewGroup.LayoutParams.MATCH_PARENT;
						    m_layspec.marginTop=0;
						    m_layspec.height=0;
						    
						 
						    LinearLayout.LayoutParams layout_Params = new LinearLayout.LayoutParams(
						    		ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);			
						
					    // Built by hand rather than through the ViewCreator; it matches its parent
					    // in both directions inside the horizontal bar, so it takes the width left
					    // over after the icon.
					    m_laysec = new LinearLayout(mContext);
					    
					    
					    m_laysec.setOrientation(LinearLayout.VERTICAL);
					   
					   m_laysec.setLayoutParams(layout_Params);					   
					   m_LinearLayout.addView(m_laysec);
				   
					   m_layspec=LayoutSpec.fromStyle(
				    		        ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
				    			
					   
					   // Both text lines are 2 units tall; tv2 has its top margin cleared so it
					   // sits directly under tv1.
					   m_layspec.height=2*m_CSSwit.unitPx;
				    		   
				    		         tv1=mo_createUi.createTextView(
				    		    		    tv1, m_laysec,m_layspec);
				    		         
				    		         m_layspec.marginTop =  0;
				    		         tv2=mo_createUi.createTextView(
				    		    		    tv2, m_laysec,m_layspec);
				    		         
				    		         tv1.setGravity(Gravity.TOP);
				    		         tv2.setGravity(Gravity.TOP);	
				    		         

				    		         tv2.setEllipsize(TextUtils.TruncateAt.END);  
										
			    
	               m_layspec=LayoutSpec.fromStyle(
				               ViewGroup.LayoutParams.MATCH_PARENT, m_CSSwit);
						
						    m_layspec.height=1;
						    // A 1-pixel gray line with a 6-unit top margin lands at the bottom of
						    // the 6-unit row (60px down when unitPx is 10). It is added last to
						    // fbase, so it draws over both layers.
						    m_layspec.marginTop= m_CSSwit.unitPx*6;
						    m_layspec.marginLeft=0;
		            tvline=mo_createUi.createTextView(
			    		    tvline,fbase,m_layspec);	
		            
		            tvline.setBackgroundColor(Color.GRAY);
		            
			return fbase;
		}

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh Clvitem and view tree is built on every call; the incoming convertView is
		// replaced, and the holder is only stored as its tag.
		Clvitem mo_viewholder = new Clvitem();
		
	
		convertView=mo_viewholder.GetView();
		
		convertView.setTag(mo_viewholder);
		
		
		mo_viewholder.Img.setImageResource(R.drawable.ic_launcher);
		
		CdbentFav mo_ent = m_entcais.get(position);
		
		// Names that carry a <font tag are rendered as HTML so their colour markup shows; all
		// other names are set as plain text.
		if(mo_ent.m_name.contains("<font")){
			mo_viewholder.tv1.setText(Html.fromHtml(mo_ent.m_name));
		}else{
		  mo_viewholder.tv1.setText(mo_ent.m_name);
		}
			
		mo_viewholder.tv2.setText(mo_ent.m_url);
		

		
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these text sizes are raw pixels taken from
		// ScreenLayout.
		mo_viewholder.tv1.setTextSize(0,m_CSSwit.unitX1_6);
		mo_viewholder.tv1.setTextColor(Color.BLACK);
		
		
		mo_viewholder.tv2.setTextSize(0,m_CSSwit.unitX1_4);		
		mo_viewholder.tv2.setTextColor(Color.parseColor("#888888"));
		
	    
		// A direct image URL longer than 10 characters is loaded as is. A value of 10 characters
		// or fewer, such as an empty string, falls back to LoadImg with the page URL and the name.
		if(mo_ent.m_urlimg.length()>10) {
			
			
			Log.w("zfeww",mo_ent.m_urlimg);
			
			Picasso.with(mContext)
			.load(mo_ent.m_urlimg)
			.error(R.drawable.www)
			.into(mo_viewholder.Img);
			
		}else{
		
		    LoadImg(mo_viewholder.Img,mo_ent.m_url,mo_ent.m_name);
		}



		return convertView;

	}
	
	// Icon lookup order: cached file by name hash, cached file by host key, then the icon server.
	 void LoadImg(final ImageView Img,
			 final String sUrl, final String sName) {
		 
		 
		 final MyApplication m_global = (MyApplication) mContext
					.getApplicationContext();
		 
		 // The name's hash picks the first cache file. A hash of 0 gives 0, and abs of
		 // Integer.MIN_VALUE stays negative, so both of these cases skip this step.
		 int iKey=Math.abs(sName.hashCode());
		 
		 if(iKey>0){
			 
			 String sImgPath=m_global.getDownloadDir()+"favimg/";
			
			 File cacheImage = new File(
	                   sImgPath+iKey+".jpg");
           
			 // Files of 50 bytes or less are treated as not cached, and the lookup moves on to the
			 // host key.
			 if(cacheImage.exists() && cacheImage.length()>50) {
				 
				 Picasso.with(mContext)
					.load(cacheImage)
					.error(R.drawable.www)
					.into(Img);
				 
				 return;
				 
				   
	           }
		 }
	
	 
		URL url;

		try {
			url = new URL(sUrl);
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
			
			// A page URL that cannot be parsed gets the fallback icon, and no further lookup is
			// made.
			Img.setImageResource(R.drawable.www);
			return;
		}

		String sHost = url.getHost();
		// The host key names both the second cache file and the server icon, so all pages of one
		// site share one icon.
		String scloudKey=CacheKeys.keyFor(sHost);
		
		 String sImgPath=m_global.getDownloadDir()+"favimg/";
		
		 String sImgFile=sImgPath+scloudKey+".jpg";
        
		 if(new File(sImgFile).exists()) {
			 
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 options.inSampleSize = 2;
			 
			 // This file is decoded synchronously on the calling thread rather than through
			 // Picasso, and unlike the first cache step its size is not checked.
			 Img.setImageBitmap(BitmapFactory.decodeFile(sImgFile));
			 
			 return;
			   
        }
	 
		// Last resort: the icon is fetched from the app's base URL under
		// browser/source/navwebimg/, and the www icon is shown if the download fails.
		String turl=((MyApplication) mContext.getApplicationContext()).getBaseUrl() + "browser/source/navwebimg/"+
	     scloudKey+".jpg";
		
		Picasso.with(mContext)
		.load(turl)
		.error(R.drawable.www)
		.into(Img);
       
	}
	

}
