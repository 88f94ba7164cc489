/*
 * Binds a list of entie records to rows that have a title bar with an icon and, below it, a
 * preview bitmap next to a delete image. Each getView call builds a fresh row through Clvitem and
 * ViewCreator, sized from the application's ScreenLayout. flashData(boolean) writes bshowIMg into
 * every record to show or hide the lower part of all rows. When that part is shown, tapping the
 * delete image passes the row position to the ChoiceListener given to the constructor. LoadImg
 * chooses the icon from a title-hash file, then a host-keyed file, then a bundled drawable.
 */
package com.telrovan.adaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.telrovan.ent.entie;
import com.telrovan.globle.CacheKeys;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.ChoiceListener;
import com.telrovan.witbrowser.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

@SuppressWarnings("deprecation")
public class ad_iesel extends BaseAdapter {
	List<entie> m_entcais;
	Context mContext;
	ScreenLayout m_CSSwit;

	ChoiceListener m_inewcheck;
	/**
	 * A vertical container with a dark background. Its initializer and constructor read mContext
	 * and m_CSSwit, and mContext must be an Activity.
	 */
	class Clvitem {
		public LinearLayout m_LinearLayout = new LinearLayout(mContext);
		public ImageView Img;
		public ImageView Img1;
		public ImageView Img2;
		public TextView tv1;
		public LinearLayout m_layH,m_layH1;
		ViewCreator mo_createUi;

		public Clvitem() {

			m_LinearLayout.setOrientation(LinearLayout.VERTICAL);
			m_LinearLayout.setBackgroundColor(Color.parseColor("#333333"));

			mo_createUi = new ViewCreator((Activity) mContext, m_CSSwit);
		}

		public View GetView() {

			LayoutSpec lp = LayoutSpec.fromStyle(
					LinearLayout.LayoutParams.MATCH_PARENT, m_CSSwit);
			lp.marginLeft = 0;
			lp.marginTop = 0;
			// The top bar is four units high. The icon inside is two units tall with one-unit
			// margins above and below, so 2+1+1 fills the bar exactly.
			lp.height = 4*m_CSSwit.unitPx;

			m_layH = mo_createUi.createOrientedLinearLayout(m_layH,
					m_LinearLayout, lp, LinearLayout.HORIZONTAL);

			lp = LayoutSpec.fromStyle(m_CSSwit.unitPx*2, m_CSSwit);
			lp.marginLeft = m_CSSwit.unitPx;
			lp.marginTop = m_CSSwit.unitPx;
			lp.marginBottom = m_CSSwit.unitPx;
			lp.height = m_CSSwit.unitPx*2;

			Img = mo_createUi.createImageView(Img, m_layH, lp);

			lp = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT,
					m_CSSwit);
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.marginTop = 0;

			m_layH.setBackgroundColor(Color.parseColor("#000000"));

			lp = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT,
					m_CSSwit);
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.marginTop = 0;
			lp.marginRight=m_CSSwit.unitPx;
			tv1 = mo_createUi.createTextView(tv1, m_layH, lp);
			lp.marginTop = 0;
			// A single line with an end ellipsis stops long titles from wrapping inside the
			// fixed-height bar.
			tv1.setSingleLine(true);
			tv1.setGravity(Gravity.CENTER_VERTICAL);
			tv1.setEllipsize(TextUtils.TruncateAt.END);

			lp = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT,
					m_CSSwit);
			lp.marginTop = m_CSSwit.unitPx;
			lp.marginLeft=0;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

			m_layH1 = mo_createUi.createOrientedLinearLayout(m_layH1,
					m_LinearLayout, lp, LinearLayout.HORIZONTAL);
			m_layH1.setGravity(Gravity.CENTER_VERTICAL);
			
			// Zero width with weights 3 and 1 splits m_layH1's spare width between the preview and
			// the delete image, roughly three quarters and one quarter after margins.
			lp = LayoutSpec.fromStyle(0, m_CSSwit);
			lp.marginTop = 0;
			lp.marginBottom = m_CSSwit.unitPx;
			lp.height = m_CSSwit.unitPx*14;
			lp.marginRight=m_CSSwit.unitPx;
			lp.weight=3;

			Img1 = mo_createUi.createImageView(Img1, m_layH1, lp);
			Img1.setScaleType(ImageView.ScaleType.FIT_XY);
			Img1.setAlpha(0.3f);
			
			lp = LayoutSpec.fromStyle(0, m_CSSwit);
			lp.marginLeft = m_CSSwit.unitPx*3;
			lp.marginTop = 0;
			lp.weight=1;

			Img2 = mo_createUi.createImageView(Img2, m_layH1, lp);
			Img2.setImageResource(R.drawable.del);

			
			return m_LinearLayout;
		}

	}

	/**
	 * Stores the flag on each record rather than in the adapter, so it applies only to the records
	 * in the list at the time of the call.
	 */
	public void flashData(boolean bshowIMg) {
		int num = m_entcais.size();
		Log.w("fasdfe", num + "");
		for (int i = 0; i < num; i++) {
			entie en = m_entcais.get(i);
			en.bshowIMg = bshowIMg;
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list reference, so AddItem and RemoveItem change that same list.
	 */
	public void flashData(List<entie> m_entcais) {

		this.m_entcais = m_entcais;
		notifyDataSetChanged();
	}

	public ad_iesel(List<entie> m_cais, Context mContext,
			ChoiceListener inewcheck) {

		this.mContext = mContext;
		this.m_entcais = m_cais;
		m_CSSwit = ((MyApplication) mContext.getApplicationContext())
				.getCssHelper();
		// The listener receives the row position when a delete image is tapped.
		m_inewcheck = inewcheck;

	}

	public int getCount() {
		return m_entcais.size();
	}

	public void AddItem(entie entie) {
		m_entcais.add(0, entie);
		notifyDataSetChanged();
	}

	public void RemoveItem(int i) {
		m_entcais.remove(i);
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return m_entcais.get(position);
	}

	public long getItemId(int position) {

		// Ids are positions, so every id after index 0 shifts when AddItem inserts at the top.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Clvitem cr = null;
		View mConvertView;
		// a new row view is built on every call; convertView is not reused
		cr = new Clvitem();
		mConvertView = cr.GetView();
		cr.Img.setImageResource(R.drawable.ic_launcher);
		mConvertView.setTag(cr);

		entie en = m_entcais.get(position);
		cr.tv1.setText(en.m_title);
		cr.tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_CSSwit.unitX1_6);
		cr.tv1.setTextColor(Color.WHITE);
		// A null m_sc clears the preview image.
		cr.Img1.setImageBitmap(en.m_sc);
		if (en.bshowIMg) {
			cr.m_layH1.setVisibility(View.VISIBLE);
			// The position is stored as the delete image's tag so that the single shared listener
			// mch can tell which row was tapped.
			cr.Img2.setTag(position);
			cr.Img2.setOnClickListener(mch);
		} else {
			// GONE removes the lower part from layout, so the row shrinks to the top bar.
			cr.m_layH1.setVisibility(View.GONE);

		}
		Log.w("fasdfe", position + "," + en.bshowIMg + en.m_title);

		LoadImg(cr.Img, en.m_url, en.m_title);

		return mConvertView;
	}

	View.OnClickListener mch = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the position from the last bind. After an insert or removal without a
			// rebind, it may point at a different record.
			Integer num = (Integer) v.getTag();

			m_inewcheck.onChoice(num);
		}
	};

	void LoadImg(ImageView tempHoldder, String url, String title) {
		MyApplication app = ((MyApplication) mContext.getApplicationContext());
		// Math.abs(Integer.MIN_VALUE) stays negative and a hash of 0 is not positive, so both skip
		// the title lookup and go straight to the host key.
		int hashCode = Math.abs(title.hashCode());
		if (hashCode > 0) {
			String dir = app.getDownloadDir() + "favimg/";
			String pathTmp = dir + hashCode + ".jpg";
			File imgTmp = new File(pathTmp);
			if (imgTmp.exists()) {
				// Title-hash files of 50 bytes or less are passed over in favour of the host-keyed
				// file.
				if (imgTmp.length() > 50) {
					Picasso.with(mContext).load(imgTmp)

					.error(R.drawable.www).into(tempHoldder);
					return;
				}
			}
		}
		String tempPart1 = null;

		// A URL that cannot be parsed shows the www drawable and returns without a host lookup.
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
			// The bitmap is decoded on the UI thread during getView. If decoding fails it returns
			// null, which leaves the icon empty.
			Bitmap tmpImg = BitmapFactory.decodeFile(pathTmp);

			tempHoldder.setImageBitmap(tmpImg);
			return;
		}
		tempHoldder.setImageResource(R.drawable.www);
		return;

	}

}
