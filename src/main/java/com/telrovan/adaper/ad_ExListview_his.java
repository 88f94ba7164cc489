/*
 * Feeds an ExpandableListView with history entries grouped as enthis_tree objects, each holding
 * one header entry (m_group) and a list of child entries (m_hisitems). getGroupView and
 * getChildView build rows through the inner Clvgroup and Clvitem holders, which are kept as view
 * tags and reused. They then bind titles, URLs, times and an icon, loaded by Picasso or, when no
 * usable image URL exists, by LoadImg. m_righthand decides which side of a row holds the icon and
 * which holds the arrow or time column. cleardata, flashData, Change_hand and both Remove
 * overloads change state and then call notifyDataSetChanged.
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
import android.widget.BaseExpandableListAdapter;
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
import com.telrovan.ent.enthis_tree;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ad_ExListview_his extends BaseExpandableListAdapter{
	List<enthis_tree> m_entcais;
	View.OnClickListener m_check;
	ScreenLayout m_CSSwit;
    Context mContext; 
    Boolean m_righthand;
	/**
	 * Keeps the caller's list by reference, so removals made here also change that list. The
	 * application context is cast to MyApplication because its layout helper sizes every row, and
	 * the cast throws for any other Application type.
	 */
	public ad_ExListview_his(List<enthis_tree> m_entcais,Context mconText,Boolean m_righth,View.OnClickListener checks) 
	{
		this.mContext = mconText;
		this.m_entcais = m_entcais;
		MyApplication appis = (MyApplication) mContext.getApplicationContext();
		m_CSSwit=appis.getCssHelper();
		m_righthand=m_righth;
		m_check=checks;
	}
	/**
	 * Empties each group's child list before emptying the group list, so any other holder of these
	 * same enthis_tree objects also sees them without children.
	 */
	public void cleardata(){
		for (int i=0;i<m_entcais.size();i++)
		{
			m_entcais.get(i).m_hisitems.clear();
		}
		m_entcais.clear();
		this.notifyDataSetChanged();
	}
	/**
	 * Swaps in the new list without copying it; the caller's list becomes the adapter's backing
	 * data.
	 */
	public void flashData(List<enthis_tree> data){
		this.m_entcais = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Drops the group together with its children; an out-of-range index throws from List.remove.
	 */
	public void Remove(int groupPosition){
		m_entcais.remove(groupPosition);
		this.notifyDataSetChanged();
	}
	
	public void Remove(int groupPosition,int childPosition){
		// The count is read before the removal, so a value of 1 means the child just removed was
		// the group's last one.
		int tcount=getChildrenCount( groupPosition);
		m_entcais.get(groupPosition).m_hisitems.remove(childPosition);
		// Drop the whole group once its last child is gone
		if (tcount==1)
			Remove(groupPosition);
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return m_entcais.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return m_entcais.get(groupPosition).m_hisitems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Out-of-range positions return null instead of throwing.
		if (0 <= groupPosition && groupPosition < m_entcais.size()) {
			return m_entcais.get(groupPosition);
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition < getGroupCount()
				&& childPosition < getChildrenCount(groupPosition)) {
			enthis_tree tree = m_entcais.get(groupPosition);
			return tree.m_hisitems.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return m_entcais.get(groupPosition).m_group.m_id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return m_entcais.get(groupPosition).m_hisitems.get(childPosition).m_id;
	}

	/**
	 * Ids come from each entry's m_id, but the adapter reports them as not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
    
	/**
	 * Switches which side gets the icon and which gets the arrow or time column, then refreshes so
	 * visible rows are rebound. If a first group exists, its header's m_time is also increased by
	 * 1 before the refresh.
	 */
	public void Change_hand(Boolean m_righth){
		m_righthand=m_righth;
		if (m_entcais!=null && m_entcais.size()>0 && m_entcais.get(0)!=null)
			m_entcais.get(0).m_group.m_time+=1;
		Log.w("ccccc","m_entcais.get(0).m_group.m_time+=1;");
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getGroupView(int grouppositon, boolean isExpanded, View view,
			ViewGroup parent) 
	{
		Clvgroup tag=null;
		View mview=null;
		// A row is built only when there is nothing to recycle; otherwise the Clvgroup stored in
		// the recycled view's tag is reused and only its content is rebound.
		if (view== null) {
			tag = new Clvgroup();
			mview=tag.GetView();
			mview.setTag(tag);
		}else {
			tag=(Clvgroup) view.getTag();
			mview=view;
		}
		enthis m_group= m_entcais.get(grouppositon).m_group;
		// Right-handed rows put the expand arrow in Imgex on the right and the site icon in Img on
		// the left; the else branch swaps the two roles.
		if (m_righthand){	
			if (isExpanded)
			{
				tag.Imgex.setImageResource(R.drawable.arrow2);
			}
			else
			{
				tag.Imgex.setImageResource(R.drawable.arrow1);
			}
		tag.Imgex.setBackgroundColor(Color.parseColor("#ffffff"));
		// The arrow carries the group position as its id and the expanded state as its tag, which
		// is what the shared m_check listener receives on a tap.
		tag.Imgex.setId(grouppositon);
		tag.Imgex.setTag(isExpanded);
		tag.Imgex.setOnClickListener(m_check);
		// An image URL longer than 10 characters is loaded directly; a null or shorter one falls
		// back to LoadImg with id 0, which skips the id-file lookup and uses only the host-based
		// one.
		if (m_group.m_urlimg != null && m_group.m_urlimg.length() > 10)
			Picasso.with(mContext).load(m_group.m_urlimg)
					.error(R.drawable.www)
					.into(tag.Img);
		else 
		{
			LoadImg(tag.Img, m_group.m_url, 0);
		}
		tag.Img.setBackgroundColor(0);}
		else{
			
			if (isExpanded)
			{
				tag.Img.setImageResource(R.drawable.arrow2);
			}
			else
			{
				tag.Img.setImageResource(R.drawable.arrow1);
			}
           tag.Img.setBackgroundColor(Color.parseColor("#ffffff"));
           tag.Img.setId(grouppositon);
           tag.Img.setTag(isExpanded);
           tag.Img.setOnClickListener(m_check);
			if (m_group.m_urlimg != null && m_group.m_urlimg.length() > 10)
				Picasso.with(mContext).load(m_group.m_urlimg)
						.error(R.drawable.www)
						.into(tag.Imgex);
			else 
			{
				LoadImg(tag.Imgex, m_group.m_url, 0);
			}
			tag.Imgex.setBackgroundColor(0);
		}
		tag.tv1.setText(m_group.m_main_title);
		tag.tv2.setText(m_group.m_main_url);
		tag.grouppositon=grouppositon;
		return  mview;
	}
	
	/**
	 * Finds an icon in three steps: a local file named by m_idls when the id is positive, then a
	 * local file named by the URL's host key, then the same key on the server. For example, an
	 * m_idls of 7 first tries favimg/7.jpg under the download directory.
	 */
	void LoadImg(ImageView m_img,String nowurl,int m_idls){
		MyApplication application=(MyApplication) mContext.getApplicationContext();
		if (m_idls>0){
			String tpath=application.getDownloadDir()+"favimg/";
			tpath+=m_idls+".jpg";
			File tfile= new File(tpath);
			// The id file is used only if it exists and is larger than 50 bytes; otherwise lookup
			// continues with the host key.
			if (tfile.exists() && tfile.length()>50){
			 Picasso.with(mContext).load(tfile)
			        .error(R.drawable.www)
			        .into(m_img);
			return;
			}
		}
		String host = null;
		try {
			host = new URL(nowurl).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			m_img.setImageResource(R.drawable.www);
			return;
		}
		// The host, not the full URL, is turned into the cache key, so every page of one site
		// shares a single icon file.
		String tname=CacheKeys.keyFor(host);
		String tpath=application.getDownloadDir()+"favimg/";
		tpath+=tname+".jpg";
		File tfile = new File(tpath);
		if (tfile.exists()){
			Picasso.with(mContext).load(tfile)
			        .error(R.drawable.www)
			        .into(m_img);
		}else{
			// When no local copy exists, the icon is fetched from the server path built from the
			// same key; Picasso shows the default icon if that download fails.
			String retu = application.getBaseUrl() + "mavenwitbrowser/source/navwebimg/" + tname + ".jpg";
		Picasso.with(mContext).load(retu)
		                   .error(R.drawable.www)
		                   .into(m_img);
		}
	}

	@Override
	public View getChildView(int grouppositon, int chilpostion, boolean isLastChild,
			View view, ViewGroup parent) 
	{
		Clvitem tag;
		View mview;
		// Same recycling as getGroupView, using the Clvitem holder.
		if (view== null) {
			tag = new Clvitem();
			mview=tag.GetView();
			mview.setTag(tag);
		}else {
			tag=(Clvitem) view.getTag();
			mview=view;
		}
		// Icon and time column are each a quadUnit square; right-handed rows put the icon left and
		// the time column right, the else branch mirrors this with the outer margins swapped.
		if (m_righthand){
			RelativeLayout.LayoutParams layP1 = new RelativeLayout.LayoutParams(
					m_CSSwit.quadUnit,
					m_CSSwit.quadUnit);
			layP1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layP1.setMargins(m_CSSwit.unitPx, m_CSSwit.unitPx,0, m_CSSwit.unitPx);
			tag.Img.setId(100);
			tag.Img.setLayoutParams(layP1);
			
			RelativeLayout.LayoutParams layP2 = new RelativeLayout.LayoutParams(
					m_CSSwit.quadUnit,
					m_CSSwit.quadUnit);
			layP2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layP2.setMargins(0, m_CSSwit.unitPx,m_CSSwit.unitPx,  m_CSSwit.unitPx);
			tag.m_laythrid.setId(100);
			tag.m_laythrid.setLayoutParams(layP2);
		}else{
			RelativeLayout.LayoutParams layP1 = new RelativeLayout.LayoutParams(
					m_CSSwit.quadUnit,
					m_CSSwit.quadUnit);
			layP1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layP1.setMargins(0, m_CSSwit.unitPx,m_CSSwit.unitPx,  m_CSSwit.unitPx);
			tag.Img.setId(100);
			tag.Img.setLayoutParams(layP1);
			
			RelativeLayout.LayoutParams layP2 = new RelativeLayout.LayoutParams(
					m_CSSwit.quadUnit,
					m_CSSwit.quadUnit);
			layP2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layP2.setMargins(m_CSSwit.unitPx,m_CSSwit.unitPx,  0,m_CSSwit.unitPx);
			tag.m_laythrid.setId(100);
			tag.m_laythrid.setLayoutParams(layP2);	
			
		}

		mview.setBackgroundColor(Color.parseColor("#FFF8DC"));
		// The launcher icon is set before binding, so a recycled row shows it rather than the
		// previous entry's icon until the new image arrives.
		tag.Img.setImageResource(R.drawable.ic_launcher);
        enthis_tree tree= m_entcais.get(grouppositon);
		enthis m_his=tree.m_hisitems.get(chilpostion);
		tag.tv1.setText(m_his.m_title);
		tag.tv2.setText(m_his.m_url);
		
		tag.chilpostion=chilpostion;
		tag.grouppositon=grouppositon;
		
		// Split "MM-dd HH:mm" into the date part and the time part
		String str_time1 = DateUtils.formatTime(m_his.m_time, "MM-dd HH:mm");
		// For a formatted value like "03-14 09:05", characters 0 to 5 give "03-14" and 5 to 11
		// give " 09:05" with its leading space; the pattern's 11-character length is what keeps
		// both substrings in range.
		String tag_time1 = str_time1.substring(0, 5);
		String tag_time2 = str_time1.substring(5, 11);
		
		tag.tv3.setText(tag_time1);
		tag.tv4.setText(tag_time2);
		
		if (m_his.m_urlimg != null && m_his.m_urlimg.length() > 10)
			Picasso.with(mContext).load(m_his.m_urlimg)
					.error(R.drawable.www)
					.into(tag.Img);
		else 
		{
			// Children pass their m_idls, so a positive id lets LoadImg try the id-named file
			// first.
			LoadImg(tag.Img, m_his.m_url,m_his.m_idls);
		}
		return mview; 
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	 
	/**
	 * Holds the views of one group row; the constructor builds the two stacked layers, and GetView
	 * must be called once after it to fill the top layer and return the root frame.
	 */
	public class Clvgroup{
		public TextView tv1;
		public TextView tv2;
		public ImageView Img;
		public ImageView Imgex;
		public LinearLayout m_laysec;
		public int  grouppositon;
		LayoutSpec demoSpec;
		ViewCreator mo_createUi = new ViewCreator((Activity) mContext,m_CSSwit);
		public View GetView(){
		demoSpec = LayoutSpec.fromStyle(m_CSSwit.unitPx * 4, m_CSSwit);
		demoSpec.marginLeft = m_CSSwit.unitPx;
		demoSpec.marginTop = m_CSSwit.unitPx;
		demoSpec.marginBottom = m_CSSwit.unitPx;
		demoSpec.height = m_CSSwit.unitPx * 4;
		// The icon is four units square on the left with id 100, and Imgex is the same size on the
		// right with id 200.
		Img=mo_createUi.createImageView(Img, m_father, demoSpec);
		Img.setId(100);
		mo_createUi.addRule2(Img,RelativeLayout.ALIGN_PARENT_LEFT);
		
		 demoSpec = LayoutSpec.fromStyle(m_CSSwit.unitPx * 4, m_CSSwit);
		 demoSpec.marginLeft = 0;
		 demoSpec.height = m_CSSwit.unitPx * 4;
		 demoSpec.marginRight = m_CSSwit.unitPx;
		 Imgex=mo_createUi.createImageView(Imgex,m_father, demoSpec);
		 mo_createUi.addRule2(Imgex, RelativeLayout.ALIGN_PARENT_RIGHT);
		 Imgex.setId(200);
		 // 创建一个新的LinearLayout
		demoSpec = LayoutSpec.fromStyle(-1, m_CSSwit);
		demoSpec.height = -1;
		demoSpec.marginTop = 0;
		demoSpec.height = 0;
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		 m_laysec = new LinearLayout(mContext);
		 m_laysec.setOrientation(LinearLayout.VERTICAL);
		 m_laysec.setLayoutParams(params);
		 m_father.addView(m_laysec);
		 // The text column starts five units in, past the left icon.
		 ViewCreator.setMargins2(m_laysec, m_CSSwit.unitPx * 5, 0, 0, 0);
		 // Keep the text column to the left of the expand arrow (id 200)
		 mo_createUi.addRuleWithValue(m_laysec, RelativeLayout.LEFT_OF, 200);
		 demoSpec = LayoutSpec.fromStyle(-1, m_CSSwit);
		 demoSpec.height =  m_CSSwit.unitPx * 2;
		 tv1 = mo_createUi.createTextView(tv1, m_laysec, demoSpec);
		 demoSpec.marginTop = 0;
		 tv2 = mo_createUi.createTextView(tv2, m_laysec,demoSpec);
		 tv1.setGravity(Gravity.TOP);
		 tv2.setGravity(Gravity.TOP);
		 tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_6);
		 tv1.setTextColor(Color.BLACK);
		 tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_4);
		 Imgex.setImageResource(R.drawable.ic_launcher);
		 demoSpec=LayoutSpec.fromStyle(-1,m_CSSwit);
		 demoSpec.height=1;
		 demoSpec.marginTop = m_CSSwit.unitPx * 6;
		 demoSpec.marginLeft = 0;
		 // The one-pixel separator has a six-unit top margin, so it sits at the bottom edge of the
		 // six-unit row.
		 tvline=mo_createUi.createTextView(tvline,fbase, demoSpec);
		 tvline.setBackgroundColor(Color.GRAY);
		return fbase;
		}
		public FrameLayout fbase = new FrameLayout(mContext);
		public RelativeLayout m_father;
		public RelativeLayout m_relay;
		public TextView tvdel1;
		public TextView tvdel2;
		public TextView tvline;
		/**
		 * Field initialisers, including fbase, run before this body, so fbase already exists when
		 * both layouts are added to it.
		 */
		public Clvgroup(){
			mo_createUi = new ViewCreator((Activity) mContext,m_CSSwit);
			demoSpec = LayoutSpec.fromStyle(-1, m_CSSwit);
			demoSpec.marginLeft = 0;
			demoSpec.marginTop = 0;
			demoSpec.height = 6 * m_CSSwit.unitPx;
			m_relay=mo_createUi.createRelativeLayout(m_relay, fbase,demoSpec);
			// m_father is added after m_relay with the same size, so in the FrameLayout it is
			// drawn above it and its white background hides the two coloured labels.
			m_father=mo_createUi.createRelativeLayout(m_father, fbase,demoSpec);
			m_father.setBackgroundColor(Color.WHITE);
			demoSpec = LayoutSpec.fromStyle(m_CSSwit.tinySpace, m_CSSwit);
			demoSpec.marginLeft = 0;
			demoSpec.marginTop = 0;
			demoSpec.height = -1;
			tvdel1=mo_createUi.createTextView(tvdel1,m_relay, demoSpec);
			tvdel1.setBackgroundColor(Color.parseColor("#FF88FF"));
			tvdel1.setTextColor(Color.WHITE);
			tvdel2=mo_createUi.createTextView(tvdel2,m_relay, demoSpec);
			tvdel2.setTextColor(Color.WHITE);
			tvdel2.setText("删除");
			tvdel1.setText("分享");
			tvdel1.setGravity(Gravity.CENTER);
			tvdel2.setGravity(Gravity.CENTER);
			tvdel2.setBackgroundColor(Color.RED);
			mo_createUi.addRule2(tvdel1,RelativeLayout.ALIGN_PARENT_LEFT);
			mo_createUi.addRule2(tvdel2,RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		
	}
	/**
	 * Holds the views of one child row; built like Clvgroup, but the right side holds a vertical
	 * column for the date and time instead of an arrow.
	 */
	public class Clvitem {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		public TextView tvline;
		public LinearLayout m_laythrid;
		public ImageView Img;
		public LinearLayout m_laysec;
		public int  chilpostion;
		public int grouppositon;
		LayoutSpec demoSpec;
		ViewCreator mo_createUi = new ViewCreator((Activity) mContext,m_CSSwit);
		public View GetView(){
		demoSpec = LayoutSpec.fromStyle(m_CSSwit.unitPx * 4, m_CSSwit);
		demoSpec.marginLeft = m_CSSwit.unitPx;
		demoSpec.marginTop = m_CSSwit.unitPx;
		demoSpec.marginBottom = m_CSSwit.unitPx;
		demoSpec.height = m_CSSwit.unitPx * 4;
		Img=mo_createUi.createImageView(Img, m_father, demoSpec);
		Img.setId(100);
		Img.setBackgroundColor(Color.TRANSPARENT);
		mo_createUi.addRule2(Img,RelativeLayout.ALIGN_PARENT_LEFT);
		
		 demoSpec = LayoutSpec.fromStyle(m_CSSwit.tinySpace, m_CSSwit);
		 demoSpec.marginLeft = 0;
		 demoSpec.marginRight =  m_CSSwit.unitPx;
		 // The time column gets id 200 and sits at the right edge with a one-unit right margin.
		 m_laythrid=mo_createUi.createOrientedLinearLayout(m_laythrid, m_father, demoSpec, LinearLayout.VERTICAL);
		 mo_createUi.addRule2(m_laythrid, RelativeLayout.ALIGN_PARENT_RIGHT);
		 m_laythrid.setId(200);
		 // 创建一个新的LinearLayout
		demoSpec = LayoutSpec.fromStyle(-1, m_CSSwit);
		demoSpec.height = -1;
		demoSpec.marginTop = 0;
		demoSpec.height = 0;
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		 // Five-unit margins on both sides keep the title and URL clear of the icon and the time
		 // column.
		 params.setMargins(5*m_CSSwit.unitPx, 0, 5*m_CSSwit.unitPx, 0);
		 m_laysec = new LinearLayout(mContext);
		 m_laysec.setOrientation(LinearLayout.VERTICAL);
		 m_laysec.setLayoutParams(params);
		 m_father.addView(m_laysec);
		 demoSpec = LayoutSpec.fromStyle(-1, m_CSSwit);
		 demoSpec.height =  m_CSSwit.unitPx * 2;
		 tv1 = mo_createUi.createTextView(tv1, m_laysec, demoSpec);
		 demoSpec.marginTop = 0;
		 tv2 = mo_createUi.createTextView(tv2, m_laysec,demoSpec);
		 tv1.setGravity(Gravity.TOP);
		 tv2.setGravity(Gravity.TOP);
		  demoSpec = LayoutSpec.fromStyle(-1, m_CSSwit);
	    demoSpec.marginLeft = 0;
	    demoSpec.marginTop = 0;
        demoSpec.height = m_CSSwit.unitPx * 2;
        // The date goes in tv3 and the time in tv4, stacked in the time column and aligned to its
        // bottom right.
        tv3 = mo_createUi.createTextView(tv3, m_laythrid, demoSpec);
        tv4 = mo_createUi.createTextView(tv4, m_laythrid, demoSpec);
        tv3.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        tv4.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
	    
	    
		 tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_6);
		 tv1.setTextColor(Color.BLACK);
		 tv2.setTextColor(Color.LTGRAY);
		 tv3.setTextColor(Color.LTGRAY);
		 tv4.setTextColor(Color.LTGRAY);
		 tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_4);
		 tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_4);
		 tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_4);
		 demoSpec=LayoutSpec.fromStyle(-1,m_CSSwit);
		 demoSpec.height=1;
		 demoSpec.marginTop = m_CSSwit.unitPx * 6;
		 demoSpec.marginLeft = 0;
		 tvline=mo_createUi.createTextView(tvline,fbase, demoSpec);
		 tvline.setBackgroundColor(Color.GRAY);
		return fbase;
		}
		public FrameLayout fbase = new FrameLayout(mContext);
		public RelativeLayout m_father;
		public RelativeLayout m_relay;
		public TextView tvdel1;
		public TextView tvdel2;
		public Clvitem(){
			mo_createUi = new ViewCreator((Activity) mContext,m_CSSwit);
			demoSpec = LayoutSpec.fromStyle(-1, m_CSSwit);
			demoSpec.marginLeft = 0;
			demoSpec.marginTop = 0;
			demoSpec.height = 6 * m_CSSwit.unitPx;
			m_relay=mo_createUi.createRelativeLayout(m_relay, fbase,demoSpec);
			m_father=mo_createUi.createRelativeLayout(m_father, fbase,demoSpec);
			m_father.setBackgroundColor(Color.WHITE);
			demoSpec = LayoutSpec.fromStyle(m_CSSwit.tinySpace, m_CSSwit);
			demoSpec.marginLeft = 0;
			demoSpec.marginTop = 0;
			demoSpec.height = -1;
			tvdel1=mo_createUi.createTextView(tvdel1,m_relay, demoSpec);
			tvdel1.setBackgroundColor(Color.parseColor("#FF88FF"));
			tvdel1.setTextColor(Color.WHITE);
			tvdel2=mo_createUi.createTextView(tvdel2,m_relay, demoSpec);
			tvdel2.setTextColor(Color.WHITE);
			tvdel2.setText("删除");
			tvdel1.setText("分享");
			tvdel1.setGravity(Gravity.CENTER);
			tvdel2.setGravity(Gravity.CENTER);
			tvdel2.setBackgroundColor(Color.RED);
			mo_createUi.addRule2(tvdel1,RelativeLayout.ALIGN_PARENT_LEFT);
			mo_createUi.addRule2(tvdel2,RelativeLayout.ALIGN_PARENT_RIGHT);
		}
	}
}
