/*
 * Adapts a list of news entries into list rows, each drawn in one of three layouts chosen by the
 * entry's show type. A row is built once in code by the inner holder class, and its three layouts
 * are kept inside one horizontal container. getView reuses a recycled row, shows the layout that
 * matches the entry, fills its text and loads its images with Picasso. A row's background is
 * tinted when a folder under the app's download path matches the hash of the entry's URL. The
 * public add and remove methods change the list and notify observers so the list redraws.
 */
package com.telrovan.adaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.ent.entnewitem;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;

import java.util.List;

public class ad_newitem extends BaseAdapter {
	/**
	 * Must be an Activity, because each row holder casts it when it creates its ViewCreator.
	 */
	Context mContext;
	List<entnewitem> m_entcais;

	/**
	 * Sizing helper from the application; unitPx is the base unit for all row dimensions.
	 */
	ScreenLayout m_CSSwit;
	int m_w;
	/**
	 * Download folder plus "news/", used to test whether an entry's folder exists.
	 */
	String mstrpath;
	int colortitle = Color.parseColor("#777777");

	public ad_newitem(List<entnewitem> m_entcais, Context pmContext) {
		mContext = pmContext;

		this.m_entcais = m_entcais;

		MyApplication t = (MyApplication) mContext.getApplicationContext();
		m_CSSwit = t.getCssHelper();
		// Computed once here, so a later change to the download dir does not reach this adapter.
		mstrpath=t.getDownloadDir()+"news/";
	}

	public void flashData() {
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference rather than copying, so later AddItem and RemoveItem calls
	 * change the caller's list.
	 */
	public void flashData(List<entnewitem> sp) {
		this.m_entcais = sp;
		notifyDataSetChanged();
	}

	/**
	 * Appends in place and does nothing when the list is null; the list must allow addAll.
	 */
	public void addData(List<entnewitem> sp) {
		if (m_entcais != null) {
			m_entcais.addAll(sp);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return m_entcais.size();
	}

	/**
	 * Inserts at the top, so every existing row moves down one position.
	 */
	public void AddItem(entnewitem sp) {
		m_entcais.add(0, sp);
		notifyDataSetChanged();

	}

	/**
	 * Throws IndexOutOfBoundsException when pos is outside the list.
	 */
	public void RemoveItem(int pos) {
		m_entcais.remove(pos);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int arg0) {
		return m_entcais.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the entry's newsId, not its position.
		return m_entcais.get(arg0).newsId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Clvitem mclvitem;
		// The holder is stored as the view's tag, so a recycled row is rebound without building
		// views again.
		if (convertView == null) {
			mclvitem = new Clvitem();
			convertView = mclvitem.GetView();
			convertView.setTag(mclvitem);
		} else {
			mclvitem = (Clvitem) convertView.getTag();
		}
		
		
		// The background is set in both branches so a recycled row does not keep the tint of the
		// entry it showed before; 0 is transparent.
		if(AppUtils.containsSubDirectory(mstrpath,m_entcais.get(position).newsUrl.hashCode())){
			convertView.setBackgroundColor(Color.parseColor("#f0fff0"));
		}else{
			convertView.setBackgroundColor(0);
		}

		// Show type 1 has one image beside the text, 2 has a title over three images, and 3 has a
		// large image with a title on top. Any other value changes only the background and leaves
		// the row as it was.
		if (m_entcais.get(position).newsShowtype == 1) {
			mclvitem.lay1.setVisibility(View.VISIBLE);
			mclvitem.lay2.setVisibility(View.GONE);
			mclvitem.lay3.setVisibility(View.GONE);
			

			String nt=m_entcais.get(position).newsTime;
			// Strings longer than 18 characters keep only the 11 characters at indexes 5 to 15;
			// shorter ones are shown unchanged.
			if(nt.length()>18){
				nt=nt.substring(5,16);
			}
			
			String title = m_entcais.get(position).newsTitle;
			mclvitem.tv3.setText(nt);
			mclvitem.tv1_1.setText(title);
			// A read entry gets a grey title. The color is set in both branches because recycling
			// would keep the last one.
			if(m_entcais.get(position).isread==1){
				mclvitem.tv1_1.setTextColor(colortitle);
			}else{
				mclvitem.tv1_1.setTextColor(Color.BLACK);
			}
			
			
			mclvitem.tv1_2.setText(m_entcais.get(position).newsTip);
			mclvitem.tv1_3.setText(nt);

			String urlimg = m_entcais.get(position).imagePath;
			// imagePath may hold a comma-separated list, and this layout uses only the first
			// entry.
			if (urlimg.contains(",")) {
				urlimg = urlimg.substring(0, urlimg.indexOf(","));
			}
			
			// Any path without "http" in it is taken as relative and prefixed with the base URL
			// and the news image folder.
			if(!urlimg.contains("http"))
				urlimg =((MyApplication) mContext.getApplicationContext()).getBaseUrl() + "mavenwitbrowser/source/newsimage/"+ urlimg;
			
			Picasso.with(mContext).load(urlimg).into(mclvitem.Img1);
		} else if (m_entcais.get(position).newsShowtype == 2) {
			mclvitem.lay1.setVisibility(View.GONE);
			mclvitem.lay2.setVisibility(View.VISIBLE);
			mclvitem.lay3.setVisibility(View.GONE);
			mclvitem.tv2.setText(m_entcais.get(position).newsTitle);
			if(m_entcais.get(position).isread==1){
				mclvitem.tv2.setTextColor(colortitle);
			}else{
				mclvitem.tv2.setTextColor(Color.BLACK);
			}

			String urlimg = m_entcais.get(position).imagePath;

			// Pending loads are cancelled and the images cleared first, because images are loaded
			// only when the list has three or more paths. Without this, a recycled row could show
			// the previous entry's images or get a late result.
			Picasso.with(mContext).cancelRequest(mclvitem.Img2_1);
			Picasso.with(mContext).cancelRequest(mclvitem.Img2_2);
			Picasso.with(mContext).cancelRequest(mclvitem.Img2_3);
			mclvitem.Img2_1.setImageDrawable(null);
			mclvitem.Img2_2.setImageDrawable(null);
			mclvitem.Img2_3.setImageDrawable(null);

			if (urlimg.contains(",")) {
				String str[] = urlimg.split(",");
				if (str.length > 2) {
					if (str[0].contains("http")) {
						Picasso.with(mContext).load(str[0]).into(mclvitem.Img2_1);
					} else {
						Picasso.with(mContext)
								.load(((MyApplication) mContext.getApplicationContext()).getBaseUrl() + "mavenwitbrowser/source/newsimage/" + str[0])
								.into(mclvitem.Img2_1);
					}

					if (str[1].contains("http")) {
						Picasso.with(mContext).load(str[1]).into(mclvitem.Img2_2);
					} else {
						Picasso.with(mContext)
								.load(((MyApplication) mContext.getApplicationContext()).getBaseUrl() + "mavenwitbrowser/source/newsimage/" + str[1])
								.into(mclvitem.Img2_2);
					}

					if (str[2].contains("http")) {
						Picasso.with(mContext).load(str[2]).into(mclvitem.Img2_3);
					} else {
						Picasso.with(mContext)
								.load(((MyApplication) mContext.getApplicationContext()).getBaseUrl() + "mavenwitbrowser/source/newsimage/" + str[2])
								.into(mclvitem.Img2_3);
					}
				}

			}

			// The image height follows the screen width. For example, with widthPixels 1080 and
			// unitPx 40, ww = (1080 - 40) / 4 - 40 = 220. That sets lay2 to 380, lay2_2 to 260 and
			// each image to 220.
			m_w = mContext.getResources().getDisplayMetrics().widthPixels;
			int ww = (m_w - m_CSSwit.unitPx) / 4 - m_CSSwit.unitPx;
			ViewCreator.setHeight(mclvitem.lay2, ww + m_CSSwit.unitPx * 4);
			ViewCreator.setHeight(mclvitem.lay2_2, ww + m_CSSwit.unitPx);
			ViewCreator.setHeight(mclvitem.Img2_1, ww);
			ViewCreator.setHeight(mclvitem.Img2_2, ww);
			ViewCreator.setHeight(mclvitem.Img2_3, ww);
			Log.w("wwwwwwwww", "" + m_w);

		} else if (m_entcais.get(position).newsShowtype == 3) {
			// Like type 1, only the first image path is used and relative paths get the same
			// prefix.
			mclvitem.lay1.setVisibility(View.GONE);
			mclvitem.lay2.setVisibility(View.GONE);
			mclvitem.lay3.setVisibility(View.VISIBLE);

			mclvitem.tv3.setText(m_entcais.get(position).newsTitle);
			if(m_entcais.get(position).isread==1){
				mclvitem.tv3.setTextColor(colortitle);
			}else{
				mclvitem.tv3.setTextColor(Color.BLACK);
			}

			String urlimg = m_entcais.get(position).imagePath;
			if (urlimg.contains(",")) {
				urlimg = urlimg.substring(0, urlimg.indexOf(","));
			}
			if(!urlimg.contains("http"))
				urlimg =((MyApplication) mContext.getApplicationContext()).getBaseUrl() + "mavenwitbrowser/source/newsimage/"+ urlimg;
			Picasso.with(mContext).load(urlimg).into(mclvitem.Img3);

		}
		return convertView;

	}

	/**
	 * Holds the views of one row. GetView must run once before its fields are used, because it
	 * creates every layout and view.
	 */
	class Clvitem {
		/**
		 * Horizontal parent of lay1, lay2 and lay3; getView keeps just one of the three visible.
		 */
		public LinearLayout laybase = new LinearLayout(mContext);
		public LinearLayout lay1;
		public LinearLayout lay1_1;
		public TextView tv1_1;
		public TextView tv1_2;
		public TextView tv1_3;
		public ImageView Img1;

		public LinearLayout lay2;
		public TextView tv2;
		public LinearLayout lay2_2;
		public ImageView Img2_1;
		public ImageView Img2_2;
		public ImageView Img2_3;

		public LinearLayout lay3;
		public TextView tv3;
		public ImageView Img3;

		ViewCreator mo_createUi;

		public Clvitem() {
			laybase.setOrientation(LinearLayout.HORIZONTAL);
			// Throws ClassCastException if the adapter was given a non-Activity context.
			mo_createUi = new ViewCreator((Activity) mContext, m_CSSwit);
		}

		public View GetView() {

			// A width of -1 is passed here and for the other full-width blocks below.
			LayoutSpec lps = LayoutSpec.fromStyle(
					-1, m_CSSwit);

			lps.marginLeft = 0;
			lps.marginTop = 0;
			lps.height = m_CSSwit.unitPx * 8;
			
			
			
			lay1 = mo_createUi.createOrientedLinearLayout(lay1, laybase, lps,
					LinearLayout.HORIZONTAL);
			
			// The type 1 image is 8 units wide and 6 units high, with a one-unit margin on the
			// left, top and bottom.
			LayoutSpec lps_Img1 = LayoutSpec.fromStyle(
					m_CSSwit.unitPx * 8, m_CSSwit);
			lps_Img1.marginLeft = m_CSSwit.unitPx;
			lps_Img1.marginTop = m_CSSwit.unitPx;
			lps_Img1.marginBottom = m_CSSwit.unitPx;
			lps_Img1.height = m_CSSwit.unitPx * 6;
			Img1 = mo_createUi.createImageView(Img1, lay1, lps_Img1);
			Img1.setScaleType(ImageView.ScaleType.CENTER_CROP);

			lps = LayoutSpec.fromStyle(-1, m_CSSwit);

			lps.marginLeft = 0;
			lps.marginTop = 0;
			lps.height = m_CSSwit.unitPx * 8;

			lay1_1 = mo_createUi.createOrientedLinearLayout(lay1_1, lay1, lps,
					LinearLayout.VERTICAL);

			lps = LayoutSpec.fromStyle(-1, m_CSSwit);
			lps.height = (int) (m_CSSwit.unitPx * 4.5);
			
			lps.marginRight = m_CSSwit.unitPx;
			lps.marginTop = m_CSSwit.unitPx;

			
			tv1_1 = mo_createUi.createTextView(tv1_1, lay1_1, lps);
			// The same lps object is reused and changed between calls, so each text view gets the
			// values set just before its own create call.
			lps.marginTop = 0;
			lps.height =m_CSSwit.unitPx*2;
			tv1_2 = mo_createUi.createTextView(tv1_2, lay1_1, lps);
			
			
			lps.height =m_CSSwit.unitPx*2;
			// A negative top margin equal to its height pulls tv1_3 up onto the tip's row, so the
			// right-aligned time sits level with tv1_2.
			lps.marginTop = -m_CSSwit.unitPx*2;
			tv1_3 = mo_createUi.createTextView(tv1_3, lay1_1, lps);
			tv1_3.setGravity(Gravity.RIGHT);
			
			
			
			

			tv1_1.setTextColor(Color.BLACK);
			tv1_1.setGravity(Gravity.TOP);
			tv1_1.setLineSpacing(0, 1.1f);
			tv1_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_6);
			tv1_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_2);
			tv1_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_2);
			tv1_3.setPadding(0, 0, m_CSSwit.unitPx, 0);
			
			
			
			
			
			
			
			
			

			// These heights are overwritten in getView for each type 2 row by values derived from
			// the screen width.
			lps = LayoutSpec.fromStyle(-1, m_CSSwit);
			lps.marginLeft = 0;
			lps.marginTop = 0;
			lps.height = m_CSSwit.unitPx * 12;
			lay2 = mo_createUi.createOrientedLinearLayout(lay2, laybase, lps,
					LinearLayout.VERTICAL);

			lps = LayoutSpec.fromStyle(-1, m_CSSwit);

			lps.height = m_CSSwit.unitPx * 3;
			lps.marginTop = 0;
			tv2 = mo_createUi.createTextView(tv2, lay2, lps);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_6);
			tv2.setTextColor(Color.BLACK);
			tv2.setGravity(Gravity.CENTER_VERTICAL);
			tv2.setSingleLine(true);

			lps = LayoutSpec.fromStyle(-1, m_CSSwit);
			lps.marginLeft = 0;
			lps.marginTop = 0;
			lps.height = m_CSSwit.unitPx * 8;

			lay2_2 = mo_createUi.createOrientedLinearLayout(lay2_2, lay2, lps,
					LinearLayout.HORIZONTAL);

			// the first two images share the same layout params
			LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(0, m_CSSwit.unitPx * 10);
			// A zero width with weight 1 on each image splits lay2_2's width evenly among the
			// three.
			lpimg.weight=1;
			lpimg.setMargins(m_CSSwit.unitPx, 0, 0, m_CSSwit.unitPx);
			Img2_1 = new ImageView(mContext);
			Img2_1.setLayoutParams(lpimg);
			Img2_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			
			Img2_2 = new ImageView(mContext);
			
			Img2_2.setLayoutParams(lpimg);
			Img2_2.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The third image gets new params so only it has a right margin; the first two share
			// one params object with a left margin only.
			lpimg = new LinearLayout.LayoutParams(0, m_CSSwit.unitPx * 10);
			lpimg.weight=1;
			lpimg.setMargins(m_CSSwit.unitPx, 0, m_CSSwit.unitPx, m_CSSwit.unitPx);
			Img2_3 = new ImageView(mContext);
			Img2_3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Img2_3.setLayoutParams(lpimg);
			
			
			
			lay2_2.addView(Img2_1);
			lay2_2.addView(Img2_2);
			lay2_2.addView(Img2_3);

			lps = LayoutSpec.fromStyle(-1, m_CSSwit);
			lps.marginLeft = 0;
			lps.marginTop = 0;
			lps.height = m_CSSwit.unitPx * 24;
			lay3 = mo_createUi.createOrientedLinearLayout(lay3, laybase, lps,
					LinearLayout.VERTICAL);
			lay3.setGravity(Gravity.CENTER);
			
			// The type 3 image is a fixed 36 by 24 units, centered in a container 24 units high.
			LinearLayout.LayoutParams lpmg = new LinearLayout.LayoutParams(36*m_CSSwit.unitPx, 24*m_CSSwit.unitPx);
			
			Img3 = new ImageView(mContext);
			Img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Img3.setLayoutParams(lpmg);
			lay3.addView(Img3);
			
			// title overlays the bottom of the image via a negative top margin
			tv3=new TextView(mContext);
			lpmg=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_CSSwit.unitPx*3);
			// The negative top margin is the same as the title's height of 3 units.
			lpmg.setMargins(0, -m_CSSwit.unitPx*3, 0, 0);
			tv3.setLayoutParams(lpmg);
			tv3.setGravity(Gravity.CENTER);
			tv3.setBackgroundColor(Color.parseColor("#30000000"));
			tv3.setTextColor(Color.WHITE);
			tv3.setSingleLine(true);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_6);
			lay3.addView(tv3);

			return laybase;
		}

	}

}
