/*
 * Runs the favourites screen: a side panel holds "新建" and "推荐" buttons above a drag grid of
 * folders (CdbentFavtype), and a list beside it shows the favourites (CdbentFav) of the selected
 * folder. Create_Refulsh builds the views, and uivalue then fills in text, colours and listeners,
 * so it expects Create_Refulsh to have run first. Folder data is read through dbcol_fav into
 * m_entfavs, which Create_favtype turns into the grid adapter and Create_favitems into the list
 * adapter, both driven by the index mlasttype. A hidden top bar edits or creates folders. While
 * the static s_CdbentFav is set, tapping a folder files that pending favourite into it.
 */
package com.telrovan.frame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.adaper.ad_uifav;
import com.telrovan.adaper.addragfav;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_config;
import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.dragGrid.DragGridView;
import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.CdbentFavtype;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entfav;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.FavoriteSyncer;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.FingerprintHelper;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;
import com.telrovan.witbrowser.StringRegistry;

import java.util.ArrayList;
import java.util.List;

public class Frmfav extends Framebase {


         DragGridView m_grid;
	   EditText m_ed;
	  TextView m_tv1,m_tv2,m_tv3;
	   public LinearLayout m_laysec;
      public LinearLayout m_laytop;
       TextView m_tvnew,m_tvtj;
     ad_uifav m_ad_uifav;
	 addragfav m_addragfav;
     /**
      * Folders with their favourites, as last loaded by Create_favtype or Create_favitems, with
      * the "我的" folder moved to index 0; the grid's row positions match these indexes until a drag
      * reorders the grid.
      */
     public List<entfav> m_entfavs;
	   RelativeLayout m_fc,m_layre;
	 ListView m_lv;
	 /**
	  * Colour scheme set by changeColor; its colorsec is the fill shown for a folder colour stored
	  * as 10000.
	  */
	 entcolor m_obj;
      /**
       * Favourite waiting to be filed; while it is non-null a folder tap adds it instead of
       * opening the folder, and both the add path and the duplicate path set it back to null.
       */
      public static CdbentFav s_CdbentFav;
     /**
      * Colour picker opened by the colour button; mycolorcheck clears it after a pick, and
      * Create_Refulsh closes any that is still open.
      */
     PopupWindowGetcolor mdlg;
     int mcolor=Color.parseColor("#e0e0e0");
      int mcolortt=Color.parseColor("#333333");
      /**
       * Index into m_entfavs of the folder whose items are listed; -1 means a pending favourite is
       * being filed and the list stays empty, and -10 means the recommended list is shown. It
       * starts at 1, not 0, because Create_favtype puts "我的", which needs a password, at index 0.
       */
      int mlasttype=1;
	@Override
	public void Create_Refulsh() {
          // Closes a colour picker left open, because the rebuild below replaces the top bar it is
          // anchored to.
          if(mdlg!=null)
          {
              mdlg.Closewin();
          }
	MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
		ScreenLayout mc=appState.getCssHelper();
		LayoutSpec ls2=LayoutSpec.fromStyle(-1,mc);
        ls2.height=-1;
		ls2.marginTop=0;
		ls2.marginBottom=0;
		m_fc=m_Create_ui.createRelativeLayout(m_fc, m_root, ls2);
		 
		m_layre=m_Create_ui.createRelativeLayout(m_layre, m_fc, ls2);
		// The list gets the screen width minus seven units, and the side panel (ls6) gets exactly
		// those seven units, so the two fill the row between them.
		LayoutSpec ls4=LayoutSpec.fromStyle(mc.width-mc.unitPx*7,mc);
		ls4.height=-1;
		ls4.marginTop=0;
		ls4.marginBottom=0;
		m_lv=m_Create_ui.createListView( m_lv, m_layre, ls4);
        m_lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		getResources().getDrawable(R.color.favc);
         m_lv.setDivider(null);
		m_lv.setId(100);
		LayoutSpec ls6=LayoutSpec.fromStyle(mc.unitPx*7,mc);
		ls6.height=-1;
		ls6.marginTop=0;
		ls6.marginBottom=0;
		m_laysec=m_Create_ui.createOrientedLinearLayout(m_laysec, m_layre, ls6, LinearLayout.VERTICAL);
        // Setliftright places the list LEFT_OF or RIGHT_OF this id, so the id must be set before
        // that call.
        m_laysec.setId(200);
        LayoutSpec ls7=LayoutSpec.fromStyle(mc.tinySpace,mc);
        ls7.marginTop=mc.unitPx;
        ls7.marginBottom=mc.unitPx;
        m_tvnew=m_Create_ui.createTextView(m_tvnew, m_laysec, ls7);
        m_tvtj=m_Create_ui.createTextView(m_tvtj, m_laysec, ls7);

		LayoutSpec ls5=LayoutSpec.fromStyle(mc.tinySpace,mc);
		ls5.height=-1;
        ls5.marginTop=mc.unitPx;
          // An adapter kept from an earlier build is refreshed before the grid is rebuilt; a new
          // one is only made by Create_favtype further down.
          if(m_addragfav!=null)
          {
              m_addragfav.notifyDataSetChanged();
          }
        m_grid=m_Create_ui.createDragGridView(m_grid, m_laysec, ls5);
          m_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
          m_grid.setHorizontalSpacing(mc.unitPx);
          m_grid.setVerticalSpacing(mc.unitPx);
          m_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // Any open folder editor is hidden whichever branch runs below.
                  m_laytop.setVisibility(View.GONE);
                  if(s_CdbentFav!=null)
                  {
                      // The folder comes from the adapter's row id, not the row position, so the
                      // pending favourite is filed under that folder's id.
                      s_CdbentFav.m_idtype=(int)id;
                      // When that folder already holds the same URL, nothing is written: the app
                      // still switches to the favourite's page, drops the pending favourite and
                      // shows the "already exists" toast.
                      if(bhasurl(s_CdbentFav.m_idtype,s_CdbentFav.m_url))
                      {
                          // An m_id of 999 sends the app to the browser page; any other value is
                          // passed to selectTab as a tab index.
                          if(s_CdbentFav.m_id==999)
                          {
                              Frmdeskmain.instance.showBrowserPage();
                          }
                          else
                          {
                              Frmdeskmain.instance.selectTab( s_CdbentFav.m_id);
                          }
                          s_CdbentFav=null;
                          AppUtils.showCenteredToast(Frmdeskmain.instance,"已经存在，不能增加");
                          return;
                      }
                      MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
                      dbcol_fav mydb=new dbcol_fav(Frmdeskmain.instance);
                      // The result is read below as a count of rows added, and the success toast
                      // only shows when it is above zero.
                      int added=mydb.AddFav(s_CdbentFav, AppUtils.parseLongSafe(appState.getGuid()));
                      // The folder list is read again so that bhasurl sees the new entry next
                      // time; this read does not move "我的" to the front.
                      m_entfavs= mydb.Getfavalls(m_uid);
                      mydb.Close();
                      Frmdeskmain frm=Frmdeskmain.instance;
                      if( s_CdbentFav.m_id==999)
                      {
                          frm.showBrowserPage();
                      }
                      else
                      {
                          frm.selectTab(s_CdbentFav.m_id);
                      }

                      s_CdbentFav=null;
                      if(added>0)
                      {
                          AppUtils.showCenteredToast(Frmdeskmain.instance, "添加成功");
                      }
                      Log.w("zefa",mlasttype+"ww");
                  }
                  else
                  {
                      // With no pending favourite, the tap selects the folder and lists its
                      // favourites.
                      CdbentFavtype folder=(CdbentFavtype)m_addragfav.getItem(position);
                      // The "我的" folder only opens after the password or fingerprint dialog
                      // reports success; returning here stops the unguarded selection below from
                      // running.
                      if(folder.m_name.equals("我的"))
                      {
                          // The position is copied into a final local so that the anonymous
                          // callback can read it.
                          final int pos=position;
                          Frmdeskmain.instance.showPasswordDialog(new FingerprintHelper.FingerprintCallback() {
                              @Override
                              public boolean dofinger(boolean bok) {
                                  if(bok)
                                  {
                                      Frmdeskmain.instance.passwordDialog.dismiss();
                                      m_tvtj.setTextColor(Color.WHITE);
                                      m_tvtj.setBackgroundColor(mcolormain.colorsec);
                                      mlasttype=pos;
                                      Log.w("pyff",mlasttype+"dvch");
                                      Create_favitems();
                                  }
                                  return false;
                              }
                          });

                          return;
                      }
                      else{
                          Log.w("ezazz",folder.m_name);
                      }
                      // Restores the "推荐" button to its idle look, undoing the red-on-grey style
                      // that the recommended view gives it.
                      m_tvtj.setTextColor(Color.WHITE);
                      m_tvtj.setBackgroundColor(mcolormain.colorsec);
                  mlasttype=position;
                      Log.w("pyff",mlasttype+"dvch");
                  Create_favitems();
                  }
              }
          });
          m_grid.setlongclick(new DragGridView.ItemLongClickListener() {

              @Override
              public void longclick(int postion) {
                  // Position 0 never opens the editor; Create_favtype puts "我的" there whenever
                  // such a folder exists.
                  if(postion==0){
                      return;
                  }
                  mlasttype=postion;
                  Log.w("pyff",mlasttype+"dvlch"+postion);
                  // The folder the grid shows at that position: after a drag m_entfavs keeps the old order.
                  CdbentFavtype ent=(CdbentFavtype)m_addragfav.getItem(postion);
                  m_laytop.setVisibility(View.VISIBLE);
                  // Tag 1 puts the top bar in edit mode, so m_tv1 deletes the folder and m_tv3
                  // renames it; m_tvnew sets tag 0 for create mode.
                  m_laytop.setTag(1);
                  m_tv1.setTag(ent);
                  m_tv1.setText("删除");
                  m_ed.setText(ent.m_name);
                  // 10000 marks a folder that uses the theme colour, so the swatch shows
                  // m_obj.colorsec while the tag keeps the marker, and confirming does not turn it
                  // into a fixed colour.
                  if(ent.m_icolor==10000)
                  {
                      m_tv2.setBackgroundColor(m_obj.colorsec);
                      m_tv2.setTag(10000);
                  }
                  else
                  {
                  m_tv2.setBackgroundColor(ent.m_icolor);
                      m_tv2.setTag(ent.m_icolor);
                  }

                  m_tv1.setTag(ent);
              }
          });
          // Drag handling is set up only after both click listeners are attached.
          m_grid.initDrag();
          // Folders are only loaded from the database on the first build; later rebuilds keep the
          // existing grid adapter.
          if(m_addragfav==null)
          {
              Create_favtype();
          }
          
          dbcol_config db=new dbcol_config(Frmdeskmain.instance);
          List<entconfig> lstconfig=db.Getdatas(AppUtils.parseLongSafe(appState.getGuid()));
          db.Close();
          // Config entry 2 selects the side: a value of 0 puts the panel on the right, any other
          // value puts it on the left. The config list must hold at least three entries.
          Boolean btou=(lstconfig.get(2).configv==0?true:false);
		Setliftright(btou);
          Createtop(mc);
          LayoutSpec ls9=LayoutSpec.fromStyle(-1,mc);
          ls9.height=-1;
          // A negative bottom margin of half the screen height keeps this hint from stretching
          // down the page even though its height is set to fill.
          ls9.marginBottom=-mc.height/2;
          ls9.marginTop=mc.unitPx*8;
          ls9.marginLeft=ls9.marginTop;
          m_adtest=m_Create_ui.createTextView(m_adtest, m_root, ls9);


	}
    TextView m_adtest;
    /**
     * Returns true only if the folder whose type id is ido already holds a favourite with exactly
     * this URL. Folders with other ids are never searched, and a null m_entfavs counts as no
     * match.
     */
    boolean bhasurl(int ido,String url)
    {
        if(m_entfavs==null)
        {
            return false;
        }
        int icount=m_entfavs.size();
        for(int i=0;i<icount;i++)
        {
            if(m_entfavs.get(i).m_type.m_id==ido)
            {
                int ic=m_entfavs.get(i).m_favs.size();
                for(int j=0;j<ic;j++)
                {
                    if(url.equals(m_entfavs.get(i).m_favs.get(j).m_url))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	/**
	 * Builds the folder editor bar across the top of m_fc: a fifth-width cancel/delete button, a
	 * two-fifths name field, then colour and confirm buttons of a fifth each.
	 */
	void Createtop(ScreenLayout sc)
	{
		LayoutSpec ls11=LayoutSpec.fromStyle(-1,sc);
		ls11.marginLeft=0;
		ls11.height=sc.unitPx*6;
		ls11.marginTop=0;
        ls11.marginBottom=0;
        ls11.marginRight=sc.unitPx;
		m_laytop=m_Create_ui.createOrientedLinearLayout(m_laytop, m_fc, ls11,LinearLayout.HORIZONTAL);
		m_laytop.setBackgroundColor(Color.parseColor("#c0c0c0"));
		LayoutSpec ls12=LayoutSpec.fromStyle(sc.fifthWidth, sc);
		ls12.height=sc.quadUnit;
		m_tv1=m_Create_ui.createTextView(m_tv1, m_laytop, ls12);
	     LayoutSpec ls13=LayoutSpec.fromStyle(sc.twoFifthWidth, sc);
		ls13.height=sc.quadUnit;
		m_ed=m_Create_ui.createEditText(m_ed, m_laytop, ls13);
	LayoutSpec ls14=LayoutSpec.fromStyle(sc.fifthWidth, sc);
		ls14.height=sc.quadUnit;
		m_tv2=m_Create_ui.createTextView(m_tv2, m_laytop, ls14);
	m_tv3=m_Create_ui.createTextView(m_tv3, m_laytop, ls14);

        m_tv3.setTag(0);
	}

    /**
     * Colour scheme used for the "推荐" button; it is loaded in uivalue, while m_obj is loaded by
     * changeColor.
     */
    entcolor mcolormain;
    @Override
    protected void ChangeMafter() {
        super.ChangeMafter();
        Log.w("ChangeMafter", "00000");
        Create_favitems();
    }

    /**
     * User id passed to Getfavalls; it is refreshed from the application each time the folders are
     * loaded.
     */
    long m_uid;
    @Override
    protected void uivalue() {


   super.uivalue();
        m_adtest.setTextColor(Color.BLACK);
        m_adtest.setVisibility(View.GONE);
        m_adtest.setText("请点击收藏标签或新建收藏标签收藏当前网址");
        m_adtest.setTextColor(Color.parseColor("#666666"));
       MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
        ScreenLayout sc = appState.getCssHelper();
        dbcol_config db=new dbcol_config(getContext());
        List<entconfig> lstconfig=db.Getdatas(appState.getGuidNumber());
        db.Close();
          // Config entry 1 chooses the colour scheme, the same index that changeColor reads.
          mcolormain=appState.getColorScheme(lstconfig.get(1).configv);
        m_adtest.setTextSize(TypedValue.COMPLEX_UNIT_PX,sc.unitX1_8);
		m_tv1.setText("取消");
		m_tv2.setText("底色");
		m_tv3.setText("确定");

        m_tv1.setGravity(Gravity.CENTER);
        m_tv2.setGravity(Gravity.CENTER);
        m_tv3.setGravity(Gravity.CENTER);

            m_tv1.setBackgroundColor(Color.parseColor("#888888"));
            m_tv2.setBackgroundColor(Color.parseColor("#FD9CFD"));
            m_tv2.setTag(Color.parseColor("#FD9CFD"));
            m_tv3.setBackgroundColor(Color.parseColor("#EB0B19"));

        m_tv1.setTextColor(Color.WHITE);
		m_tv2.setTextColor(Color.WHITE);
		m_tv3.setTextColor(Color.WHITE);
        m_ed.setBackgroundColor(Color.WHITE);
        m_ed.setSingleLine(true);
        m_ed.setPadding(sc.unitPx,0,sc.unitPx,0);
        m_ed.setHint("输入收藏夹名");
        // Limits typing to 6 characters, matching the length check made when a folder is created.
        InputFilter[] filters = { new InputFilter.LengthFilter(6) };
        m_ed.setFilters(filters);
		m_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX,sc.unitX1_6);
    m_root.setBackgroundColor(Color.parseColor("#DDDDDD"));
		m_laytop.setVisibility(View.GONE);
        m_tvnew.setVisibility(View.VISIBLE);
        m_tvtj.setText("推荐");
        m_tvtj.setTextColor(Color.WHITE);
        m_tvtj.setGravity(Gravity.CENTER);
        m_tvtj.setBackgroundColor(mcolormain.colorsec);
        m_tvnew.setText("新建");
        m_tvnew.setTextColor(Color.WHITE);
        m_tvnew.setGravity(Gravity.CENTER);
        m_tvnew.setBackgroundColor(Color.parseColor("#EB0A18"));

        m_laysec.setBackgroundColor(mcolortt);
            // Order matters: Create_favitems calls changePos on the adapter that already exists,
            // and Create_favtype then replaces that adapter, so the selection is applied again
            // just below.
            Create_favitems();
            Create_favtype();
        if(m_addragfav.getCount()>0)
        {
            m_addragfav.changePos(mlasttype);
        }
        m_tvtj.setOnClickListener(mcheck);
		m_tvnew.setOnClickListener(mcheck);
		m_tv1.setOnClickListener(mcheck);
		m_tv2.setOnClickListener(mcheck);
		m_tv3.setOnClickListener(mcheck);

            m_lv.setBackgroundColor(mcolor);
     m_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                 long arg3) {
             AppUtils.hideKeyboard(Frmdeskmain.instance.getWindow(),
                     getContext());
             // Positions come straight from the list, so a tap on the footer finds no item and
             // returns at the null check.
             CdbentFav entmy = (CdbentFav) m_ad_uifav.getItem(arg2);
             if (entmy == null) {
                 return;
             }
               // URLs listed in StringRegistry are refused with a "site blocked" toast, and the
               // top bar stays as it is.
               if(StringRegistry.getInstance().containsItem(entmy.m_url))
               {
                   AppUtils.showCenteredToast(Frmdeskmain.instance,"你访问的网站已屏蔽");
                   return;
               }
                 Frmdeskmain.instance.openUrl(entmy.m_url, 300);
             m_laytop.setVisibility(View.GONE);

         }
     });


    // The footer image sits below the last favourite; canDismiss keeps swipes on it from being
    // treated as an item.
    m_lv.addFooterView(getfoot());
    // Swipe gestures are handled by onmytouch; the same listener also supplies the scroll listener
    // that SwipeDismissListViewTouchListener provides.
    SwipeDismissListViewTouchListener touchListener =
            new SwipeDismissListViewTouchListener(
                    m_lv,new onmytouch());
    m_lv.setOnTouchListener(touchListener);
    m_lv.setOnScrollListener(touchListener.makeScrollListener());
        // When a favourite is waiting to be filed, the list is emptied and the hint asking the
        // user to pick or create a folder is shown.
        if(s_CdbentFav!=null)
        {
            mlasttype=-1;
            Log.w("pyff",mlasttype+"uivini");
            m_adtest.setVisibility(View.VISIBLE);
            Create_favitems();
        }
	}
   /**
    * Builds the list footer: an image that fills the width and is five units tall.
    */
   View getfoot()
{
    MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
    ScreenLayout sc = appState.getCssHelper();
    ListView.LayoutParams param = new ListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, sc.unitPx*5);

    ImageView ff=new ImageView(Frmdeskmain.instance);
    ff.setImageResource(R.drawable.favimg);
    ff.setLayoutParams(param);
    return ff;
}
	/**
	 * Decides which rows can be swiped, and either opens the popup for a row or deletes its
	 * favourite, depending on bpopup.
	 */
	class onmytouch implements SwipeDismissListViewTouchListener.DismissCallbacks
    {
        @Override
        public boolean canDismiss(int position) {
            // Only real adapter rows can be dismissed; the footer sits at index getCount(), so it
            // fails this check.
            return  m_ad_uifav!=null &&  position>=0&&position<m_ad_uifav.getCount();
        }

        @Override
        public void onDismiss(View mlistView,
                              int[] reverseSortedPositions,Boolean bpopup) {
            // Positions come in descending order, so removing a higher row first leaves the lower
            // positions still valid.
            for (int position : reverseSortedPositions) {
                if(position<0||position>=m_ad_uifav.getCount())
                {
                    // One position out of range stops the whole batch, not only that entry.
                    return;
                }
                CdbentFav entmy = (CdbentFav) m_ad_uifav.getItem(position);
                if(bpopup)
                {
                    // strip a leading <font ...>...</font> prefix from the name
                    if(entmy.m_name.contains("<font"))
                    {
                        // For "<font color=red>新</font>Title" the first "font>" is the one in the
                        // closing tag, so the name becomes "Title". The change is made on the
                        // adapter's own item.
                        int ff = entmy.m_name.indexOf("font>");
                        if(ff>0)
                        {
                            entmy.m_name = entmy.m_name.substring(ff+5);
                        }
                         }
                    // The favourite is handed over through a static field on Frmdeskmain that
                    // showFavPopup is expected to read.
                    Frmdeskmain.currentFavorite=entmy;
                    Frmdeskmain.instance.showFavPopup();
                }
                else
                {
                    dbcol_fav menudb = new dbcol_fav(Frmdeskmain.instance);
                    // The row is removed from the database first; the list and m_entfavs only
                    // change when that delete reports more than zero rows.
                    int ret = menudb.Remove_favitem(entmy.m_id);
                    menudb.Close();
                    if (ret > 0) {
                        m_ad_uifav.RemoveItem(position);
                        // Keeps m_entfavs in step with the list by dropping the first favourite
                        // with the same id from each folder, so bhasurl no longer finds its URL.
                        int ic = m_entfavs.size();
                        for (int i = 0; i < ic; i++) {
                            int ic1 = m_entfavs.get(i).m_favs.size();
                            for (int j = 0; j < ic1; j++) {
                                if (m_entfavs.get(i).m_favs.get(j).m_id == entmy.m_id) {
                                    m_entfavs.get(i).m_favs.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
	/**
	 * Reloads the colour scheme chosen by config entry 1 into m_obj and passes the change on to
	 * the grid adapter, if one exists.
	 */
	public void changeColor() {
		MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
		dbcol_config db=new dbcol_config(Frmdeskmain.instance);
		List<entconfig> lstconfig=db.Getdatas(appState.getGuidNumber());
		db.Close(); 
		m_obj=appState.getColorScheme(lstconfig.get(1).configv);
        if(m_addragfav!=null)
        {
            m_addragfav.changeColor();
        }
	}
	
	/**
	 * Places the side panel on the right when bl is true and on the left otherwise, with the list
	 * filling the rest of the row. It also reloads colours first, and needs m_layre, m_laysec,
	 * m_lv, m_grid, m_tvnew and m_tvtj to exist.
	 */
	public void Setliftright(Boolean bl)
	{
         changeColor();
		 MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
		// Both children are detached before being added again, because Android throws if a view
		// that still has a parent is added to another.
		m_layre.removeAllViews();
		if(bl)
		{ 
		     RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(appState.getCssHelper().unitPx*7, RelativeLayout.LayoutParams.MATCH_PARENT);
	         lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
	         m_laysec.setLayoutParams(lp); 
	         m_layre.addView(m_laysec);
	        
	         RelativeLayout.LayoutParams fp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	         // The list takes the full row but stops at the panel's left edge, which is why
	         // m_laysec needs a view id.
	         fp.addRule(RelativeLayout.LEFT_OF, m_laysec.getId()); 
	         m_lv.setLayoutParams(fp); 
	         m_layre.addView(m_lv);
	          ViewCreator.setMargins2(m_grid, 0, appState.getCssHelper().unitPx,0,0);
              ViewCreator.setMargins2(m_tvnew, 0, appState.getCssHelper().unitPx,0,0);
              ViewCreator.setMargins2(m_tvtj, 0, appState.getCssHelper().unitPx,0,0);
		}
		else
		{

             RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(appState.getCssHelper().unitPx*7, RelativeLayout.LayoutParams.MATCH_PARENT);
	         lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
	         m_laysec.setLayoutParams(lp); 
	         m_layre.addView(m_laysec);

             RelativeLayout.LayoutParams fp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fp.addRule(RelativeLayout.RIGHT_OF, m_laysec.getId());
             m_lv.setLayoutParams(fp);
             m_layre.addView(m_lv);
             // On the left side the grid and both buttons get a left margin of one unit as well as
             // the top margin; on the right side they only get the top margin.
             ViewCreator.setMargins2(m_grid, appState.getCssHelper().unitPx, appState.getCssHelper().unitPx,0,0);
             ViewCreator.setMargins2(m_tvnew, appState.getCssHelper().unitPx, appState.getCssHelper().unitPx,0,0);
             ViewCreator.setMargins2(m_tvtj, appState.getCssHelper().unitPx, appState.getCssHelper().unitPx,0,0);


		}
	}

     /**
      * The list is rebuilt first, using the adapter that exists now; the grid adapter is then
      * replaced from fresh data.
      */
     public void reflshtype() {
        Create_favitems();
        Create_favtype();
     }
	 /**
	  * Loads the folders, moves "我的" to the front, and replaces the grid adapter with their types
	  * in that order. A null result from the database leaves the old grid and adapter as they
	  * were.
	  */
	 void Create_favtype()
	 {
	    m_uid=((MyApplication) Frmdeskmain.instance.getApplication()).getGuidNumber();
	    dbcol_fav mydb=new dbcol_fav(Frmdeskmain.instance);
		 m_entfavs=mydb.Getfavalls(m_uid);
         mydb.Close();
	    if(m_entfavs==null)
	    {
	    	return;
	    }

         List<CdbentFavtype> listtp=new ArrayList<CdbentFavtype>();
         int ic=m_entfavs.size();
         int ti=0;
         // move the "我的" folder to the front
         for(int i=0;i< ic;i++)
         {
             if(m_entfavs.get(i).m_type.m_name.equals("我的"))
             {
                 ti=i;
                 break;
             }
         }
         // For folders [A, 我的, B], ti is 1, so the order becomes [我的, A, B]. A ti of 0 means "我的"
         // is already first or missing, and then nothing moves.
         if(ti>0)
         {
             entfav  fav=m_entfavs.get(ti);
             m_entfavs.remove(ti);
             m_entfavs.add(0,fav);
         }
         // The list has the same size after the move, so ic still covers every folder.
         for(int i=0;i< ic;i++)
         {

             listtp.add(m_entfavs.get(i).m_type);
         }
         // One column gives a vertical strip of folders that fits the narrow side panel.
         m_grid.setNumColumns(1);
         m_grid.setBackgroundColor(mcolortt);

         m_addragfav= new addragfav(Frmdeskmain.instance,listtp);
         m_grid.setAdapter(m_addragfav);
	    Log.w("Create_favtype",""+m_entfavs.size());
	 }
    /**
     * Counts calls to Create_favitems; it is only written to the log.
     */
    int iccc=0;
	/**
	 * Shows the favourites of the folder at index mlasttype, reloading the data and moving "我的" to
	 * the front first, the same way Create_favtype does. A negative mlasttype shows an empty list
	 * without reading the database. An index past the end marks nothing and leaves the list
	 * unchanged.
	 */
	public void Create_favitems()
    {
        iccc++;
        Log.w("tcreate",iccc+"，bef"+mlasttype);
        if(Frmdeskmain.instance==null)
        {
            return;
        }
        ArrayList<CdbentFav> listss=new ArrayList<CdbentFav>();
        if(mlasttype<0)
        {
            if(m_ad_uifav==null)
            {
                m_ad_uifav = new ad_uifav(listss,  Frmdeskmain.instance);
                m_lv.setAdapter(m_ad_uifav);
            }
            else
            {
                m_ad_uifav.flashData(listss);
            }
            return;
        }
        // m_addragfav must already exist here; Create_Refulsh or uivalue create it before this
        // point is reached.
        m_addragfav.changePos(mlasttype);
        Log.w("zefa",mlasttype+"ee");
             m_uid=((MyApplication) Frmdeskmain.instance.getApplication()).getGuidNumber();
             dbcol_fav mydb=new dbcol_fav(Frmdeskmain.instance);
		 m_entfavs=mydb.Getfavalls(m_uid);
              mydb.Close();

            int ic=m_entfavs.size();
            int ti=0;
            for(int i=0;i< ic;i++)
            {
                if(m_entfavs.get(i).m_type.m_name.equals("我的"))
                {
                    ti=i;
                    break;
                }
            }
            if(ti>0)
            {
                entfav  fav=m_entfavs.get(ti);
               m_entfavs.remove(ti);
               m_entfavs.add(0,fav);
            }

             // Example: with three folders, an mlasttype of 2 lists the third folder's favourites,
             // while 3 skips this block.
             if(m_entfavs.size()>mlasttype)
              {
                  m_entfavs.get(mlasttype).m_type.m_sel=true;
                  List<CdbentFav> lstms= m_entfavs.get(mlasttype).m_favs;
                  if(m_ad_uifav==null)
                  {
                      m_ad_uifav = new ad_uifav(lstms,  Frmdeskmain.instance);
					 m_lv.setAdapter(m_ad_uifav);
                  }
                  else
                  {
                      m_ad_uifav.flashData(lstms);
                  }
              }
	}
	 
      /**
       * True if a folder other than the one with id idt already has this name. The create path
       * passes -1, so any folder of that name counts unless a folder's id is itself -1.
       */
      boolean hassamename(String mname,int idt)
      {
		  int ic=m_entfavs.size();
		  for(int i=0;i<ic;i++)
		  {
			  if(m_entfavs.get(i).m_type.m_name.equals(mname)&&idt!=m_entfavs.get(i).m_type.m_id)
			  {
				  return true;
			  }
		  }
		  return false;
      }
	 /**
	  * Saves a new folder at the end of the sort order, then appends it to both the grid and
	  * m_entfavs without reloading. An empty name saves nothing, and m_entfavs must not be null.
	  */
	 void Addtype(String mname,int mcolor)
	 {
		 if( mname.length()<1)
		 {
			return;
		 } 
        CdbentFavtype tp=   new CdbentFavtype(); 
        tp.m_icolor=mcolor; 
        tp.m_name=mname ;
		  // The new folder's sort value is the current folder count, placing it after the existing
		  // ones.
		  tp.m_isort=m_entfavs.size();
             MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
		 dbcol_fav mydb=new dbcol_fav(getContext());
		   // The id returned by the insert becomes the folder's id, so later edits and deletes
		   // refer to the saved row.
		   tp.m_id=mydb.AddFavtype(tp, appState.getGuidNumber());
		   mydb.Close();
		  
		     m_addragfav.additem(tp);
			  entfav fvv=new entfav();
			  fvv.m_type=tp;
			  m_entfavs.add(fvv);
	 }
     myonclick mcheck=new myonclick();
	 /**
	  * Handles all five buttons with one listener by comparing the clicked view; m_laytop's tag
	  * tells create mode (0) apart from edit mode (1).
	  */
	 class myonclick implements View.OnClickListener
	 {
		@Override
		public void onClick(View v) {
                          AppUtils.hideKeyboard(Frmdeskmain.instance.getWindow(), Frmdeskmain.instance);
					  if(v.equals(m_tv1))
					  {
						  m_laytop.setVisibility(View.GONE);
                          m_tvnew.setVisibility(View.VISIBLE);
						  // In create mode the button only cancels; in edit mode the same button
						  // deletes the folder that m_tv1's tag holds.
						  if(((Integer)m_laytop.getTag())==1)
						  {
						      // The last remaining folder can never be deleted.
						      if(m_addragfav.getCount()<2)
                              {
                                  AppUtils.showCenteredToast(Frmdeskmain.instance,"最后一个收藏类别不能删除");
                                  return;
                              }
							  CdbentFavtype folder=(CdbentFavtype)m_tv1.getTag();
                              dbcol_fav mydb=new dbcol_fav(Frmdeskmain.instance);
                              int iret= mydb.Remove_favtype(folder.m_id);
                              mydb.Close(); 
                              if(iret>0)
                              {
							    // The folder is then removed from the grid adapter and from
							    // m_entfavs, matching it by id rather than by position.
							    int ic=m_addragfav.getCount();
							    for (int i = 0; i < ic; i++) { 
								     if( ((CdbentFavtype)m_addragfav.getItem(i)).m_id==folder.m_id)
								     {
									   m_addragfav.removeItem(i);
									   m_grid.invalidate();
									   break;
								     }  
								     }
                                for (int i = 0; i < m_entfavs.size(); i++) {
                                    if (m_entfavs.get(i).m_type.m_id == folder.m_id) {
                                        m_entfavs.remove(i);
                                        break;
                                    }
                                }
                                // Selection falls back to index 1 when at least two folders are
                                // left. With only one left it becomes -1, which Create_favitems
                                // shows as an empty list.
                                if(m_addragfav.getCount()>0)
								{
                                    mlasttype=-1;
                                    if(m_addragfav.getCount()>1)
                                    {
                                       mlasttype=1;
                                    }

	            Create_favitems();
								}

						  }
							}
					  }
					  else if(v.equals(m_tv2))
					  {

						      // The colour picker opens 300 ms after the click, and mycolorcheck
						      // receives the chosen colour.
						      new Handler().postDelayed(new Runnable() {
                              
                              @Override
                              public void run() {
                            	  mdlg=new PopupWindowGetcolor(Frmdeskmain.instance.getLayoutInflater(), Frmdeskmain.instance, m_laytop, new mycolorcheck());
                              }
                          }, 300);
                             

					  }
					  else if(v.equals(m_tv3))
					  {
						  int mode=(Integer)m_laytop.getTag();
						  if(mode==0)
						  {
                              String mname=m_ed.getText().toString().trim();
				  // "推荐" is treated as a taken name, as are the names of all existing folders.
				  if(hassamename( mname, -1)||mname.equals("推荐"))
				  {
                      AppUtils.showCenteredToast(Frmdeskmain.instance,"收藏夹已存在，不能增加");
						 return;
				  }
                              if(mname.length()>6)
                              {
                                  AppUtils.showCenteredToast(Frmdeskmain.instance,"收藏夹名称长度不能超过6个字");
                                  return;
                              }
                              if(mname.length()<1)
                              {
                                  AppUtils.showCenteredToast(Frmdeskmain.instance,"收藏夹名称不能是空");
                                  return;
                              }

						  if( mname.length()>0)
						  {
							 

							  // The colour tag is either a real colour or 10000 for the theme
							  // colour, and it is stored as given.
							  Addtype(mname,(Integer)m_tv2.getTag());
                            m_tvnew.setVisibility(View.VISIBLE);

                              m_laytop.setVisibility(View.GONE);
						  }
						  }
						  else if(mode==1)
						  {
							  // Edit mode renames and recolours the folder that the long click
							  // stored in m_tv1's tag.
							  CdbentFavtype folder=(CdbentFavtype)m_tv1.getTag();
                              String mname=m_ed.getText().toString().trim();

                              if( mname.length()<1)
                              {
                                  AppUtils.showCenteredToast(Frmdeskmain.instance,"修改名称不能是空");
                                  return;
                              }
                                MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
                              if(hassamename( mname,folder.m_id))
                              {
                                  AppUtils.showCenteredToast(Frmdeskmain.instance,"收藏夹已存在，修改失败");
                                  return;
                              }
                              folder.m_iduser=appState.getGuidNumber();
							  if(folder!=null)
							  {
                                  m_tvnew.setVisibility(View.VISIBLE);

                                  m_laytop.setVisibility(View.GONE);
								  folder.m_name=mname;
								  folder.m_icolor=(Integer)m_tv2.getTag();

                                    // Changes are saved to the database only when the user id is
                                    // above zero, and the grid then refreshes only if the update
                                    // changed a row. Otherwise the grid is refreshed without
                                    // saving.
                                    if(appState.getGuidNumber()>0)
                                    {
                                        dbcol_fav mydb=new dbcol_fav(Frmdeskmain.instance);
                                        int ii= mydb.UpdateType(folder);
                                        mydb.Close();
                                        if(ii>0)
                                        {
                                            m_addragfav.refulshitem(folder);
                                        }
                                    }
                                    else
                                    {
                                        m_addragfav.refulshitem(folder);
                                    }
							   
							   
							   }
							  
						  }
						  // The colour-change flag is cleared after every confirm, whatever the
						  // mode.
						  if(mchcolor)
						  {
							  mchcolor=false;
						  }
					  }
					  else if(v.equals(m_tvnew))
					  {
                          // Create mode: the first button reads "取消" again, and the colour tag
                          // starts at 10000, shown as the theme's colorsec.
                          m_tv1.setText("取消");
						  m_laytop.setVisibility(View.VISIBLE);
						  m_laytop.setTag(0);
						  m_ed.setText("");
                          m_tv2.setTag(10000);

						    m_tv2.setBackgroundColor(m_obj.colorsec);
					  }
                      else if(v.equals(m_tvtj))
                      {
                          // Recommendations cannot receive a pending favourite, so the button is
                          // refused while one is waiting.
                          if(s_CdbentFav!=null)
                          {
                              AppUtils.showCenteredToast(getActivity(),"推荐不能增加收藏");
                              return;
                          }
                          // The recommended list is loaded only after FavoriteSyncer calls back,
                          // so it reads the data as the syncer left it.
                          new FavoriteSyncer(getContext(),new FavoriteSyncer.SyncDoneListener() {
                              @Override
                              public void doafter()
                              {
                                  MyApplication appState = (MyApplication) Frmdeskmain.instance.getApplication();
                                  m_addragfav.changePosno();
                                  // -10 marks the recommended view; onHiddenChanged keeps it as it
                                  // is when the screen is shown again.
                                  mlasttype=-10;
                                  m_tvtj.setTextColor(Color.RED);
                                  m_tvtj.setBackgroundColor(Color.parseColor("#e0e0e0"));
                                  dbcol_fav mydb = new dbcol_fav(getContext());
                                  List<CdbentFav> lstall = mydb.Getfavs_tj(appState.getGuidNumber(),100000);
                                  mydb.Close();
                                  if (lstall == null) {
                                      lstall = new ArrayList<CdbentFav>();
                                  }
                                  // m_ad_uifav must already exist here; it is created the first
                                  // time Create_favitems runs.
                                  m_ad_uifav.flashData(lstall);
                              }
                          });
                      }
       }
	 }

	/**
	 * Receives the colour picked in PopupWindowGetcolor and stores it in the colour button's tag
	 * for confirm to read.
	 */
	class mycolorcheck implements PopupWindowGetcolor.icheckindex {

		@Override
		public void checkindex(int index,int mcolor) {
               // Choice 0 shows the picked colour but stores 10000, so the folder keeps following
               // the theme colour. Any other choice stores the colour itself.
               if(index==0)
               {
                   m_tv2.setBackgroundColor(mcolor);
                   m_tv2.setTag(10000);
               }
              else
				{

				 m_tv2.setBackgroundColor(mcolor);
                   m_tv2.setTag(mcolor);
				}
                   m_tv2.setTextColor(AppUtils.getContrastColor(mcolor));
			
			// Marks that a colour was chosen; confirm clears it again.
			mchcolor=true;
            mdlg=null;
		}
		
	}
	boolean mchcolor=false;
    /**
     * Folder index remembered while the screen is hidden or a pending favourite is being filed, so
     * the earlier selection can be restored.
     */
    int lasttypebef=0;
    /**
     * Restores the right list each time the screen becomes visible, and saves the selection when
     * it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden==false)
        {
            Log.w("tcreate",iccc+"，onHiddenChanged"+mlasttype);
            if(mlasttype==-10)
            {
                return;
            }
            // Example: with folder 2 selected and a favourite waiting, lasttypebef becomes 2 and
            // the list is emptied for filing. Because hiding skips saving -1, the next showing
            // without a pending favourite returns to folder 2.
            if(s_CdbentFav!=null) {
                lasttypebef = mlasttype;
                mlasttype = -1;
                m_adtest.setVisibility(View.VISIBLE);
                Create_favitems();
            }
            else
            {
                mlasttype=lasttypebef;
                int ic=m_entfavs.size();
                // An index out of range falls back to 1, but only when more than one folder
                // exists; otherwise the stored value is kept as it is.
                if(mlasttype<0||mlasttype>=ic)
                {
                    if(ic>1)
                    {
                        mlasttype=1;
                        m_entfavs.get(1).m_type.m_sel=true;
                    }
                }
                Create_favitems();
                m_adtest.setVisibility(View.GONE);
             }
        }
        else
        {
            // -1 is never saved, so the filing state cannot overwrite the folder that was selected
            // before it.
            if(mlasttype!=-1)
            {
                lasttypebef=mlasttype;
            }
        }

    }
}
