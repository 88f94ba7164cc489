/*
 * Binds a list of entdwonweb records to list rows. Each row is a RelativeLayout built once by the
 * inner Clvitem, with sizes taken from the application's ScreenLayout: an icon on the left, a
 * title and URL column in the middle, and the record's time split across two right-aligned text
 * views. getView reuses a recycled row through its tag and fills in the texts. LoadImg then picks
 * the icon from a file in the download directory's favimg folder, keyed first by the title's hash
 * and then by the URL host, and falls back to a bundled drawable. flashData, AddItem and
 * RemoveItem change the list and call notifyDataSetChanged.
 */
package com.telrovan.adaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.ent.entdwonweb;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

@SuppressWarnings("deprecation")
public class ad_downweb extends BaseAdapter {
	List<entdwonweb> m_entcais;
	Context mContext;
	ScreenLayout m_CSSwit;

	/**
	 * Holds the views of one row. Its field initializers read mContext and m_CSSwit, so it can
	 * only be created after the adapter constructor has set them, and mContext must be an Activity
	 * for the ViewCreator cast.
	 */
	class Clvitem {

		public RelativeLayout m_father = new RelativeLayout(mContext);
		ViewCreator mo_createUi = new ViewCreator((Activity) mContext,
				m_CSSwit);
		public ImageView Img;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		public LinearLayout m_laysec;
		public LinearLayout m_laythrid;

		public Clvitem() {

		}

		/**
		 * The view fields stay null until this runs, so Img and tv1–tv4 can only be used after
		 * GetView has built the row into m_father.
		 */
		public View GetView() {

			LayoutSpec lp = LayoutSpec.fromStyle(m_CSSwit.unitPx * 4,
					m_CSSwit);
			lp.marginLeft = m_CSSwit.unitPx;
			lp.marginTop = m_CSSwit.unitPx;
			lp.marginBottom = m_CSSwit.unitPx;
			lp.height = m_CSSwit.unitPx * 4;

			Img = mo_createUi.createImageView(Img, m_father, lp);
			// The ids 100 and 200 are the anchors of the RIGHT_OF and LEFT_OF rules below, which
			// place the middle column between the icon and the right column.
			Img.setId(100);
			mo_createUi.addRule2(Img, RelativeLayout.ALIGN_PARENT_LEFT);

			lp = LayoutSpec.fromStyle(m_CSSwit.tinySpace, m_CSSwit);

			lp.marginLeft = 0;
			lp.marginRight = m_CSSwit.unitPx;
			m_laythrid = mo_createUi.createOrientedLinearLayout(m_laythrid,
					m_father, lp, LinearLayout.VERTICAL);

			mo_createUi.addRule2(m_laythrid, RelativeLayout.ALIGN_PARENT_RIGHT);

			m_laythrid.setId(200);
			lp = LayoutSpec.fromStyle(LinearLayout.LayoutParams.FILL_PARENT, m_CSSwit);
			lp.height = LinearLayout.LayoutParams.FILL_PARENT;
			lp.marginTop = 0;
			lp.height = 0;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			// The middle column is built directly with FILL_PARENT params; the two relative rules
			// then confine it between the side views.
			m_laysec = new LinearLayout(mContext);

			m_laysec.setOrientation(LinearLayout.VERTICAL);
			m_laysec.setLayoutParams(param);

			m_father.addView(m_laysec);

			mo_createUi.addRuleWithValue(m_laysec, RelativeLayout.RIGHT_OF,
					100);
			mo_createUi.addRuleWithValue(m_laysec, RelativeLayout.LEFT_OF, 200);

			// 第一个
			lp = LayoutSpec.fromStyle(LinearLayout.LayoutParams.FILL_PARENT, m_CSSwit);
			lp.height = m_CSSwit.unitPx * 2;
			tv1 = mo_createUi.createTextView(tv1, m_laysec, lp);
			lp.marginTop = 0;
			tv2 = mo_createUi.createTextView(tv2, m_laysec, lp);

			tv1.setGravity(Gravity.TOP);
			tv2.setGravity(Gravity.TOP);

			lp = LayoutSpec.fromStyle(LinearLayout.LayoutParams.FILL_PARENT, m_CSSwit);
			lp.marginLeft = 0;
			lp.marginTop = 0;
			lp.height = m_CSSwit.unitPx * 2;

			tv3 = mo_createUi.createTextView(tv3, m_laythrid, lp);
			tv4 = mo_createUi.createTextView(tv4, m_laythrid, lp);
			tv3.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			tv4.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_6);
			tv1.setTextColor(Color.BLACK);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_4);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_4);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_4);
			return m_father;
		}

	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later AddItem and RemoveItem calls
	 * change that same list.
	 */
	public void flashData(List<entdwonweb> m_entcais) {

		this.m_entcais = m_entcais;
		notifyDataSetChanged();
	}

	public ad_downweb(List<entdwonweb> m_cais, Context mContext) {
		this.mContext = mContext;
		this.m_entcais = m_cais;
		// getApplicationContext must return a MyApplication, or this cast throws
		// ClassCastException.
		m_CSSwit = ((MyApplication) mContext.getApplicationContext())
				.getCssHelper();
	}

	public int getCount() {
		return m_entcais.size();
	}

	/**
	 * Items are inserted at index 0, so the newest appears at the top; the list must be mutable.
	 */
	public void AddItem(entdwonweb entie) {
		m_entcais.add(0, entie);
		notifyDataSetChanged();
	}

	/**
	 * An index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public void RemoveItem(int i) {
		m_entcais.remove(i);
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return m_entcais.get(position);
	}

	public long getItemId(int position) {

		// Ids come from the record's m_id rather than its position, so an id stays with its record
		// when items are inserted at the top.
		return m_entcais.get(position).m_id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Clvitem cr = null;
		View mConvertView;
		if (convertView == null)

		{
			cr = new Clvitem();
			mConvertView = cr.GetView();
			cr.Img.setImageResource(R.drawable.ic_launcher);
			mConvertView.setTag(cr);
		} else {
			cr = (Clvitem) convertView.getTag();
			// The icon is reset before binding, so a recycled row does not show the previous
			// record's icon while LoadImg works.
			cr.Img.setImageResource(R.drawable.ic_launcher);
			mConvertView = convertView;
		}

		entdwonweb en = m_entcais.get(position);

		cr.tv1.setText(en.m_title);
		cr.tv2.setText(en.m_url);
		String st = en.m_time;
		// m_time must be at least 11 characters long. Characters 0–4 go to tv3 and 5–10 go to tv4:
		// for "abcdefghijk", tv3 shows "abcde" and tv4 shows "fghijk". A shorter string throws
		// StringIndexOutOfBoundsException.
		String st2 = st.substring(0, 5);
		String st3 = st.substring(5, 11);
		cr.tv3.setText(st2);
		cr.tv4.setText(st3);
		cr.Img.setBackgroundColor(Color.parseColor("#9C9C9C"));
		LoadImg(cr.Img, en.m_url, en.m_title);

		Log.w("getView: ", en.m_urlimg);
		return mConvertView;
	}

	/**
	 * Picks the icon in up to three steps, and each one ends the method. First, a title-hash file
	 * larger than 50 bytes is loaded through Picasso, with the www drawable on error. Otherwise, a
	 * file named by CacheKeys.keyFor of the URL host is decoded right away. Otherwise, the www
	 * drawable is shown.
	 */
	void LoadImg(ImageView tempHoldder, String url, String title) {
		MyApplication app = ((MyApplication) mContext.getApplicationContext());
		// Cancels any Picasso load still pending for this ImageView, so a load started for a
		// recycled row's earlier position cannot overwrite the new icon.
		Picasso.with(mContext).cancelRequest(tempHoldder);
		int hashCode = Math.abs(title.hashCode());
		// Math.abs(Integer.MIN_VALUE) stays negative and a hash of 0 is not positive, so both skip
		// the title lookup. A title hashing to -12345 looks for favimg/12345.jpg.
		if (hashCode > 0) {
			String dir = app.getDownloadDir() + "favimg/";
			String pathTmp = dir + hashCode + ".jpg";
			File imgTmp = new File(pathTmp);
			if (imgTmp.exists()) {
				// Files of 50 bytes or less fall through to the host-keyed lookup.
				if (imgTmp.length() > 50) {
					Picasso.with(mContext).load(imgTmp)

					.error(R.drawable.www).into(tempHoldder);
					return;
				}
			}
		}
		String tempPart1 = null;

		// A URL that cannot be parsed shows the www drawable and returns before any host lookup.
		try {
			URL u1 = new URL(url);
			tempPart1 = u1.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			tempHoldder.setImageResource(R.drawable.www);
			return;
		}

		String tmpUrl2 = CacheKeys.keyFor(tempPart1);

		String dir = app.getDownloadDir() + "favimg/";

		String pathTmp = dir + tmpUrl2 + ".jpg";
		File imgTmp = new File(pathTmp);
		if (imgTmp.exists()) {

			BitmapFactory.Options o;

			o = new BitmapFactory.Options();
			o.inSampleSize = 2;
			// The bitmap is decoded on the calling thread, which is the UI thread when reached
			// from getView. If decoding fails it returns null, which leaves the ImageView empty.
			Bitmap tmpImg = BitmapFactory.decodeFile(pathTmp);

			tempHoldder.setImageBitmap(tmpImg);
			return;
		}
		tempHoldder.setImageResource(R.drawable.www);
		return;

	}

}
