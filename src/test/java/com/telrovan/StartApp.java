/*
 * A Robolectric run that starts the local server from Host.serve and launches the activity the
 * manifest resolves for MAIN/LAUNCHER. It then prints every visible text and hint in the view tree
 * and renders the decor view into target/start.png. Native graphics mode and the
 * w360dp-h640dp-xhdpi qualifier give a real bitmap at density 2, so 360 × 640 dp becomes 720 ×
 * 1280 pixels.
 */
package com.telrovan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrovan.witbrowser.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stand-in server, points the app at it, launches the manifest's launcher activity, prints the texts on the
 * screen and saves a screenshot as target/start.png, on a phone-sized display and at its pixel size. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server on port " + Host.serve().port());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity that answers the launcher intent. If none answers, get(0)
		// throws and the run fails.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		// Runs the main-looper tasks posted during creation, so the tree printed below already
		// reflects them.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + cls.getName());
		print(root);
		int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
		// Measures and lays out the decor view again at exactly the screen size, so the drawing
		// fills the whole bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void print(View v) {
		// A view that is invisible or gone is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String hint = t.getHint() == null ? "" : " (" + t.getHint() + ")";
			// Prints a line only when the view has text or a hint, in the form "SimpleName: text
			// (hint)".
			if (t.getText().length() > 0 || hint.length() > 0) {
				System.out.println(v.getClass().getSimpleName() + ": " + t.getText() + hint);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
