/*
 * Builds a bottom-anchored address-bar dialog: an editable URL field preloaded with the caller's
 * text, an optional row offering a link from the clipboard, and a grid of text buttons. The
 * constructor captures the click listener, the initial text and a snapshot of the clipboard.
 * onCreateDialog inflates the layout, sizes views from the shared ScreenLayout units and routes
 * the buttons' clicks to that one listener. settitle, gettitle and Gettextcopy touch the views, so
 * they only work after onCreateDialog has run; before that settitle does nothing and Gettextcopy
 * returns empty.
 */
package com.telrovan.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;

/**
 * The no-argument constructor lets the framework recreate the fragment, but then cl stays null and
 * m_strv keeps its empty default.
 */
public class dlgFrame  extends DialogFragment{
	
	 /**
	  * Sizing units read from the application in onCreateDialog; every pixel size and margin in
	  * the dialog derives from them.
	  */
	 ScreenLayout m_CSSwit;
    Activity m_Context;
	/**
	 * Null until onCreateDialog runs, which is why settitle checks it.
	 */
	EditText m_objeditText;
	/**
	 * Initial and last-synced address text; if it is null when the dialog is built, the listener
	 * wiring and sizing block is skipped.
	 */
	String m_strv="";
	boolean mb_fixed=false;
	View.OnClickListener cl ;
	TextView texturlcopy;
	/**
	 * Clipboard text captured at construction, later narrowed to an extracted URL by Settextcopy.
	 */
	String mtxtcopy="";
   public dlgFrame(){
   }
	@SuppressLint("ValidFragment")
	public dlgFrame(View.OnClickListener cl,String strv){             
	      this.cl = cl;
	      this.m_strv = strv;
	      if(Frmdeskmain.instance==null)return;
	      mtxtcopy = Frmdeskmain.instance.getClipboardText(Frmdeskmain.instance); //当前剪贴板内容缓存
	   }
   /**
    * Returns the text shown in the copy row, which may be the extracted URL rather than the raw
    * clipboard text; empty before the dialog exists.
    */
   public String  Gettextcopy(){
	   if(texturlcopy!=null)return texturlcopy.getText().toString();
	   else return "";
   }
   public void Settextcopy(){
	   if(texturlcopy==null){ Log.w("fazfa","111");return;}
	   Log.w("fazfa","222");
	   // Only text containing a dot is offered: for example "hello" hides the row, while "see
	   // example.com" is shown unchanged.
	   if(mtxtcopy==null || mtxtcopy.contains(".")==false){
		   texturlcopy.setVisibility(View.GONE);
	   }else{
		  
		  // The field is overwritten with the URL AppUtils.extractUrl finds, so a second call
		  // works on the already extracted value.
		  if (mtxtcopy.contains("http")){// 提取网址
			  mtxtcopy = AppUtils.extractUrl(mtxtcopy);
		  }
		   texturlcopy.setText(mtxtcopy);
		   texturlcopy.setVisibility(View.VISIBLE);
	   } 
   }
	@Override  
	    public Dialog onCreateDialog(Bundle savedInstanceState){
    // Everything is built against the main activity's static instance, which must be non-null
    // here.
    m_Context =  Frmdeskmain.instance;
    MyApplication mapp=(MyApplication)Frmdeskmain.instance.getApplication();
	m_CSSwit = mapp.getCssHelper();
    mb_fixed= mapp.getGding();
    View v = m_Context.getLayoutInflater().inflate(R.layout.dlgframeid, null);
	     // An untitled dialog pinned to the bottom edge at full screen width; touching outside
	     // dismisses it.
	     Dialog dialog = new Dialog(Frmdeskmain.instance, R.style.CustomDatePickerDialog);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    dialog.setContentView(v);  
	    dialog.setCanceledOnTouchOutside(true);  
	    Window window = dialog.getWindow();
	  WindowManager.LayoutParams lp = window.getAttributes();
	  lp.gravity = Gravity.BOTTOM;
	  lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	  window.setAttributes(lp); 
	    LinearLayout lay0 =(LinearLayout)v.findViewById(R.id.lay0);
	    LinearLayout lay1 =(LinearLayout)v.findViewById(R.id.lay1);
	    LinearLayout lay2 =(LinearLayout)v.findViewById(R.id.lay2);
	    LinearLayout lay3 =(LinearLayout)v.findViewById(R.id.lay3);
	    LinearLayout lay4 =(LinearLayout)v.findViewById(R.id.lay4);
	    LinearLayout lay5 =(LinearLayout)v.findViewById(R.id.lay5);
        TextView txtsmall =(TextView)v.findViewById(R.id.txtsmall);
	    TextView txtbiger =(TextView)v.findViewById(R.id.txtbiger);
	    TextView txtcancel =(TextView)v.findViewById(R.id.btn_cancel);
	    ImageView iedel =(ImageView)v.findViewById(R.id.iedel);
		  int unit = m_CSSwit.unitPx;
		texturlcopy =(TextView)v.findViewById(R.id.texturlcopy);
		// The tip icon is a square of 2*unit placed left of the text. For example, unitPx 10 gives
		// a 20x20 icon, 10px from the text and 10px from the left edge.
		Resources resources = getResources();
		Drawable drawable = resources.getDrawable(R.drawable.tip);
		int	unitlay = unit*2;
		drawable.setBounds(0,0,unitlay,unitlay);
		texturlcopy.setCompoundDrawables(drawable,null,null,null);//只放左边
		texturlcopy.setCompoundDrawablePadding(unit);// 设置图片和text之间的间距
		texturlcopy.setPadding(unit,0,0,0);

	    TextView tview1 =(TextView)v.findViewById(R.id.ietextView1);
	    TextView tview2 =(TextView)v.findViewById(R.id.ietextView2);
	    TextView tview3 =(TextView)v.findViewById(R.id.ietextView3);
	    TextView tview4 =(TextView)v.findViewById(R.id.ietextView4);
		TextView tview5 =(TextView)v.findViewById(R.id.ietextView5);
		TextView tview6 =(TextView)v.findViewById(R.id.ietextView6);
		TextView tview7 =(TextView)v.findViewById(R.id.ietextView7);
		TextView tview8 =(TextView)v.findViewById(R.id.ietextView8);
	    TextView bsc1 =(TextView)v.findViewById(R.id.bsc1);
	    TextView chmd =(TextView)v.findViewById(R.id.bthmd);
		TextView mainurl =(TextView)v.findViewById(R.id.mainurl);
		TextView ietextviewa =(TextView)v.findViewById(R.id.ietextViewa);
		m_objeditText =(EditText)v.findViewById(R.id.editText);
	    m_objeditText.setText(m_strv);
		// The field gets a URI keyboard, a single line and one unit of horizontal padding.
		m_objeditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		m_objeditText.setPadding(m_CSSwit.unitPx,0,m_CSSwit.unitPx,0);
	    m_objeditText.setSingleLine();
		m_objeditText.setBackgroundColor(Color.WHITE);
		// The label is chosen from the application's current history-crop flag, and this is the
		// only place it is set.
		if (mapp.getHisCj()==true){
			ietextviewa.setText("关闭裁拼历史");
		}else{
			ietextviewa.setText("开启裁拼历史");
		}
		// This call must follow the findViewById for texturlcopy; before that, Settextcopy would
		// just log and return.
		Settextcopy();

		// Everything below, including each setOnClickListener, text size and margin, runs only
		// when m_strv is non-null; the caret is placed at the end of the initial text.
		if(m_strv!=null){
		m_objeditText.setSelection(m_strv.length());
		TextView txtref =(TextView)v.findViewById(R.id.refulsh);

	    // One shared listener serves every button, so the handler has to tell them apart by view
	    // id.
	    iedel.setOnClickListener(cl); 
	    txtbiger.setOnClickListener(cl); 
	    txtcancel.setOnClickListener(cl); 
	    txtsmall.setOnClickListener(cl); 
	    tview1.setOnClickListener(cl); 
	    tview2.setOnClickListener(cl);
	    tview3.setOnClickListener(cl); 
	    tview4.setOnClickListener(cl);
		tview5.setOnClickListener(cl);
		tview6.setOnClickListener(cl);
		tview7.setOnClickListener(cl);
		tview8.setOnClickListener(cl);
		ietextviewa.setOnClickListener(cl);
	    txtref.setOnClickListener(cl); 
		mainurl.setOnClickListener(cl); 
	    bsc1.setOnClickListener(cl); 
	    chmd.setOnClickListener(cl);
	    texturlcopy.setOnClickListener(cl);

					    // All texts share one size taken from unitX1_6 and applied in raw pixels,
					    // so it does not follow the system font scale.
					    float tui32 = m_CSSwit.unitX1_6;
						m_objeditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						chmd.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						tview2.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						tview3.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						tview4.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						tview5.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						tview6.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						tview7.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						tview8.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						texturlcopy.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);//文字大小
						ietextviewa.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						mainurl.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						bsc1.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						txtsmall.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						txtbiger.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						txtcancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						txtref.setTextSize(TypedValue.COMPLEX_UNIT_PX,tui32);
						
    		// Each row is quadUnit tall with one-unit margins on the left, top and right; only
    		// lay5 also gets a bottom margin, closing the stack.
    		ViewCreator.setHeight(lay0,m_CSSwit.quadUnit);
			ViewCreator.setHeight(texturlcopy,m_CSSwit.quadUnit);//添加一行为复制
    		ViewCreator.setWidth(iedel,m_CSSwit.quadUnit);
			ViewCreator.setMargins2(texturlcopy,m_CSSwit.unitPx,m_CSSwit.unitPx,m_CSSwit.unitPx,0);
    		ViewCreator.setMargins2(lay0,m_CSSwit.unitPx,m_CSSwit.unitPx,m_CSSwit.unitPx,0);
			ViewCreator.setHeight(lay1,m_CSSwit.quadUnit);
			ViewCreator.setMargins2(lay1,m_CSSwit.unitPx,m_CSSwit.unitPx,m_CSSwit.unitPx,0);
			ViewCreator.setHeight(lay2,m_CSSwit.quadUnit);
			ViewCreator.setMargins2(lay2,m_CSSwit.unitPx,m_CSSwit.unitPx,m_CSSwit.unitPx,0);
			ViewCreator.setHeight(lay3,m_CSSwit.quadUnit);
			ViewCreator.setMargins2(lay3,m_CSSwit.unitPx,m_CSSwit.unitPx,m_CSSwit.unitPx,0);
			ViewCreator.setHeight(lay4,m_CSSwit.quadUnit);
			ViewCreator.setMargins2(lay4,m_CSSwit.unitPx,m_CSSwit.unitPx,m_CSSwit.unitPx,0);
			ViewCreator.setHeight(lay5,m_CSSwit.quadUnit);
			ViewCreator.setMargins2(lay5,m_CSSwit.unitPx,m_CSSwit.unitPx,m_CSSwit.unitPx,m_CSSwit.unitPx);
			// The buttons listed here get a one-unit left margin as spacing, while ietextviewa and
			// bsc1 are reset to zero.
			ViewCreator.setMargins2(tview3,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(mainurl,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(tview4,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(tview5,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(tview7,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(txtsmall,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(txtbiger,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(txtcancel,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(txtref,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(chmd,m_CSSwit.unitPx,0,0,0);
			ViewCreator.setMargins2(ietextviewa,0,0,0,0);
			ViewCreator.setMargins2(bsc1,0,0,0,0);
		}
    return dialog;
}
	/**
	 * Has no effect before onCreateDialog; afterwards it replaces both the field text and m_strv
	 * and moves the caret to the end.
	 */
	public void settitle(String str) {
		if(m_objeditText==null) {
			Log.w("fazfa", "settitle111");
			return;
		}
		Log.w("fazfa", "settitle222");
		m_strv= str;
		m_objeditText.setText(m_strv);;
		m_objeditText.setSelection(m_strv.length());
	}
	/**
	 * Syncs m_strv from the field before returning it; m_objeditText must already exist, so this
	 * requires onCreateDialog to have run.
	 */
	public String gettitle() {
		m_strv = m_objeditText.getText().toString();
		return m_strv;
	}
}
