/*
 * onCreate decodes the file through ImageUtils.decodeFileScaled and shows it above an OK button.
 * The crop works on that decoded bitmap, not on the file.
 */
package com.telrovan.imagecut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrovan.witbrowser.BitmapScaler;
import com.telrovan.witbrowser.camerazb.ImageUtils;

/**
 * Shows the picture named by the extra "filePath"; OK crops its centre square, saves it as PNG and
 * returns its path in the extra "path".
 */
public class ClipImgActivity extends Activity {
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmap = ImageUtils.decodeFileScaled(getIntent().getStringExtra("filePath"));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmap);
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clip();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	void clip() {
		// A file that did not decode ends the activity with RESULT_CANCELED.
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The square is centred on the longer side: an 800 by 600 bitmap gives side 600, cut from
		// x 100, y 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// A time-based name keeps a new crop from overwriting earlier ones in the cache folder,
		// unless two crops fall in the same millisecond.
		String name = "clip_" + System.currentTimeMillis();
		BitmapScaler.saveToFile(square, getCacheDir().getPath(), name);
		Intent data = new Intent();
		// This path adds ".png" to the name passed to saveToFile, so the two must stay in step.
		data.putExtra("path", getCacheDir().getPath() + "/" + name + ".png");
		setResult(RESULT_OK, data);
		finish();
	}
}
