/*
 * Builds a color-picker popup and shows it below the anchor view as soon as it is constructed. The
 * constructor reads the config rows for the current id and takes a base color from the scheme
 * named by the row at index 1. It puts that color at the front of ColorsGet and then appends every
 * palette entry in order. The same list feeds the grid adapter and the click handler, so a grid
 * position is also a list index. A click passes that index and color to the icheckindex callback
 * and dismisses the popup; Closewin dismisses it from outside.
 */
package com.telrovan.frame;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telrovan.adaper.ad_colorgriditem;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowGetcolor {
    GridView mgv;
    
    private PopupWindow m_popupWindow;
     /**
      * Each entry goes through Color.parseColor, so every string must be in a format it accepts or
      * the constructor throws IllegalArgumentException.
      */
     String[] datacolor={ 
    		 
    		 "#774400", "#aa5500", "#ee6600","#ffaa55","#ffcc88","#ffddbb",//橙色系列
    		 
    		 "#554400", "#776600","#aa9900","#dddd00","#eeee55","#eeee88","#eeeebb",//黄色系列
    		 
    		 "#223300", "#445500", "#668800","#88cc00","#aadd55","#ccee99","#ddeecc",//绿色系列
    		 
    		 "#003300", "#005500", "#008800","#00cc00","#00ee00","#77ff77","#bbffbb",//绿色系列
    		 
    		 "#003344", "#005577", "#007788","#22cccc","#55eeee","#88eeee","#bbeeee",//蓝色系列
    		 
    		 
    		 "#003366", "#004488", "#1166bb","#3388ee","#66aaff","#99ccff","#cceeff",//蓝色系列
    		 
    		 "#111155", "#222277", "#333399","#5555cc","#7777ee","#aaaaff","#ccccff",//蓝紫色系列
    		 
    		 
    		 "#441166", "#551177", "#662299","#8833dd","#aa66ff","#cc99ff","#ddccff",//蓝紫色系列
    		 
    		 "#550055", "#770077", "#aa11aa","#dd33dd","#ee66ee","#ff99ff","#ffccff",//品红色
    		 
    		 "#660033", "#880055", "#aa0077","#ee2299","#ff66bb","#ff99dd","#ffccee",//品红色
    		 
    };
    
    
     /**
      * Index 0 holds the scheme color, so grid position p maps to datacolor[p - 1] for p of 1 or
      * more.
      */
     List<Integer> ColorsGet=new ArrayList<Integer>();
    ScreenLayout m_get;
    icheckindex  m_icheckindex;
   
    public PopupWindowGetcolor(LayoutInflater layoutinfo,final Context context,View v,icheckindex m) {

      m_icheckindex=m;
      
     
      MyApplication myapp = (MyApplication) context.getApplicationContext();
      m_get = myapp.getCssHelper();
      
      dbcol_config dbconfig = new dbcol_config(context);
      // Getdatas must return at least two rows, because the base color is read from index 1.
      List<entconfig> datac = dbconfig.Getdatas(myapp.getGuidNumber());
      // The connection is closed right after the read; only the returned list is used after this.
      dbconfig.Close();
      
      //--get base color
      entcolor	colorotherc = myapp.getColorScheme(datac.get(1).configv);
      // Added before the palette, so the scheme color is always the first grid cell.
      ColorsGet.add(colorotherc.colorsec);
      
    
      
      int lengthc=	datacolor.length;
      for(int i=0;i<lengthc;i++){
    	  ColorsGet.add( Color.parseColor(datacolor[i]));
      }
      
  	
      ad_colorgriditem ad = new ad_colorgriditem(ColorsGet, context,m_get.unitPx);
      View moreView = layoutinfo.inflate(R.layout.gridcolor, null);
      moreView.setBackgroundColor(Color.WHITE);
      mgv= (GridView)moreView.findViewById(R.id.gridView1);
      
      Log.w("zmmmmz", ""+m_get.unitPx);
      mgv.setAdapter(ad);
      mgv.setHorizontalSpacing(m_get.unitPx);
      mgv.setVerticalSpacing(m_get.unitPx);
      // All sizes scale with unitPx; for example, unitPx 10 gives 40px columns with 10px gaps both
      // ways.
      mgv.setColumnWidth(m_get.unitPx*4);
	  
      
      
      mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                  long arg3) {
        	  // m_popupWindow is assigned further down, but clicks can only arrive once the popup
        	  // is showing, so it is set by then.
        	  m_icheckindex.checkindex(position, ColorsGet.get(position));
        	  m_popupWindow.dismiss();

           
          }
      });
     
      // The popup starts at the full layout size; its height is reduced before it is shown.
      m_popupWindow= new PopupWindow(moreView,m_get.width, m_get.height);
      m_popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
              R.drawable.btrec_text));
      // Together, the background drawable and the outside-touchable flag let a tap outside the
      // popup close it.
      m_popupWindow.setOutsideTouchable(true);
      m_popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
      m_popupWindow.update();
      m_popupWindow.setTouchable(true);
      m_popupWindow.setFocusable(true);
      // This trims ten units off the height; for example, height 800 with unitPx 10 leaves 700.
      m_popupWindow.setHeight(m_get.height-m_get.unitPx*10);

     // Because showing happens in the constructor, each new instance opens another popup.
     m_popupWindow.showAsDropDown(v, 0, 0);

  }
    
   public  void  Closewin(){
    	m_popupWindow.dismiss();
    }
    public interface icheckindex{
    	public  void checkindex(int index,int colr);
    }

}
