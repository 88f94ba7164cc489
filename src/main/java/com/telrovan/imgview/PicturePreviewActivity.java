/*
 * onCreate decodes the file at full size and builds the screen in code: a black column with the
 * picture filling the space above a bar of two equal buttons, sized from the app's ScreenLayout.
 * The scan button runs decodeQr on that bitmap inside the click handler, on the UI thread. It then
 * either returns the text or leaves the screen open with a toast.
 */
package com.telrovan.imgview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telrovan.css.ScreenLayout;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;

/**
 * Shows the picture whose path comes in the extra "file" (the screenshot). "识别二维码" reads a QR
 * code in it and returns its text as RESULT_OK with the extra "data2", which the caller puts into
 * the search box; "返回" closes without a result.
 */
public class PicturePreviewActivity extends Activity {

	Bitmap m_bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("file"));
		// A missing or unreadable file gives null, and returning after finish keeps the screen
		// from being built.
		if (m_bitmap == null) {
			AppUtils.showCenteredToast(this, "图片不存在");
			finish();
			return;
		}
		ScreenLayout css = ((MyApplication) getApplication()).getCssHelper();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setImageBitmap(m_bitmap);
		// Height 0 with weight 1 gives the picture all the height that the bar leaves.
		root.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		// css.quadUnit sets the bar height in pixels.
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, css.quadUnit));
		TextView back = addButton(bar, "返回", css);
		TextView scan = addButton(bar, "识别二维码", css);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = decodeQr();
				if (text == null) {
					AppUtils.showCenteredToast(PicturePreviewActivity.this, "没有识别到二维码");
					return;
				}
				Intent data = new Intent();
				data.putExtra("data2", text);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(root);
	}

	TextView addButton(LinearLayout bar, String text, ScreenLayout css) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		// COMPLEX_UNIT_PX takes css.unitX1_6 as pixels, not as scaled sp.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, css.unitX1_6);
		// Width 0 with weight 1 splits the bar evenly between the buttons.
		bar.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return tv;
	}

	// Text of the first QR (or other barcode) found in the picture, or null.
	String decodeQr() {
		int w = m_bitmap.getWidth(), h = m_bitmap.getHeight();
		// The array holds one int per pixel, so a 1080 by 1920 bitmap takes about two million
		// ints, some 8 MB.
		int[] pixels = new int[w * h];
		m_bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// HybridBinarizer turns the ARGB pixels into black and white before MultiFormatReader
			// tries its formats, and finding no code gives null.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
