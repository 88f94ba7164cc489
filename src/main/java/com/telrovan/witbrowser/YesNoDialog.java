/*
 * Shows a centered yes/no dialog with a title and message and reports the choice through a
 * ChoiceListener. Its window and text are sized from the application's screen unit values.
 * onCreate inflates the layout, fills and styles the views through initViews, and then sets the
 * window to 30 by 25 units. Clicking either button reports the choice and dismisses the dialog.
 */
package com.telrovan.witbrowser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;

public class YesNoDialog extends Dialog {
	Context context;
	String title = "提示";
	String content = "提示内容";
	View dialogView = null;
	/**
	 * Mode 0 adds the jg drawable to the left of the message; any other mode shows no icon.
	 */
	int mode = 0;
	ChoiceListener listener;

	public YesNoDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	public YesNoDialog(Context context,int mode,ChoiceListener listener) {
		super(context, R.style.dialog);
		this.context = context;
		this.mode = mode;
		this.listener = listener;
	}

	/**
	 * Must be called before the dialog is first shown, because the texts are copied into the views
	 * only in onCreate.
	 */
	public void setTitleAndContent(String title, String content){
		this.title = title;
		this.content = content;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.dlgyes2no, null);
		setContentView(dialogView);
		initViews();
		Window wd = getWindow();
		WindowManager.LayoutParams lp = wd.getAttributes();
		wd.setGravity(Gravity.CENTER);
		MyApplication app = (MyApplication) context.getApplicationContext();
		// With a unitPx of 20, the window becomes 600 by 500 pixels.
		int width = app.getCssHelper().unitPx * 30;
		int height = app.getCssHelper().unitPx * 25;
		lp.width = width;
		lp.height = height;
		wd.setAttributes(lp);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// uibt2 is the yes button and sends 1, and uibt1 is the no button and sends 0; with a
			// null listener the click still dismisses the dialog.
			if (v.getId() == R.id.uibt2) {
				// yes
				if (listener != null)
					listener.onChoice(1);
				dismiss();
			} else if (v.getId() == R.id.uibt1) {
				if (listener != null)
					listener.onChoice(0);
				dismiss();
			}
		}
	};

	/**
	 * Must run after setContentView in onCreate, since every view is looked up inside dialogView.
	 */
	void initViews() {
		ScreenLayout screen = ((MyApplication) context.getApplicationContext())
				.getCssHelper();
		Button btleft = (Button) dialogView.findViewById(R.id.uibt2);// yes
		Button btright = (Button) dialogView.findViewById(R.id.uibt1);// no

		btleft.setBackgroundResource(R.drawable.btrec_selred);
		btleft.setTextColor(0xffffffff);
		btright.setBackgroundResource(R.drawable.btrec_seldel);
		btright.setTextColor(0xffffffff);
		TextView uitv1 = (TextView) dialogView.findViewById(R.id.uitv1);
		TextView uitv2 = (TextView) dialogView.findViewById(R.id.uitv2);
		uitv2.setPadding(screen.unitPx * 2, 0, 0, 0);
		uitv1.setText(title);
		uitv2.setText(content);
		int picId = 0;
		if(mode == 0)
			picId = R.drawable.jg;

		if (picId != 0)
			applyIcon(uitv2, picId);
		LinearLayout uilay1 = (LinearLayout) dialogView
				.findViewById(R.id.uilay1);
		
		uitv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.unitX1_4);
		uitv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.unitX1_4);
		btleft.setOnClickListener(clickListener);
		btright.setOnClickListener(clickListener);
		btright.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.unitX1_4);
		btleft.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.unitX1_4);
		// The button row's height is four units plus one, for example 100 pixels when quadUnit is
		// 80 and unitPx is 20.
		ViewCreator.setHeight(uilay1, screen.quadUnit + screen.unitPx);
		ViewCreator.setMargins2(btright, screen.unitPx, 0, screen.halfUnit,
				screen.unitPx);
		ViewCreator.setMargins2(btleft, screen.halfUnit, 0, screen.unitPx,
				screen.unitPx);
	}

	/**
	 * Sets a left icon 1.5 units square with half a unit of padding, so a unitPx of 20 gives a
	 * 30-pixel icon. setBounds is needed because setCompoundDrawables draws the drawable at the
	 * bounds it already has.
	 */
	void applySmallIcon(TextView text, int resourceId) {
		ScreenLayout helper = ((MyApplication) context.getApplicationContext())
				.getCssHelper();

		text.setCompoundDrawablePadding(helper.halfUnit);
		Drawable dr1 = context.getResources().getDrawable(resourceId);

		dr1.setBounds(0, 0, helper.unitPx * 3 / 2, helper.unitPx * 3 / 2);
		text.setCompoundDrawables(dr1, null, null, null);
	}

	/**
	 * Works like applySmallIcon, but the icon is 3 units square and no padding is set, so a unitPx
	 * of 20 gives a 60-pixel icon.
	 */
	void applyIcon(TextView text, int resourceId) {
		ScreenLayout helper = ((MyApplication) context.getApplicationContext())
				.getCssHelper();

		Drawable dr1 = context.getResources().getDrawable(resourceId);

		dr1.setBounds(0, 0, helper.unitPx * 3, helper.unitPx * 3);
		text.setCompoundDrawables(dr1, null, null, null);
	}
}
