/*
 * Lists the user's downloaded offline pages and gives controls for offline news. It extends
 * frmbase: initLayout builds a title bar, a Wi-Fi auto-download toggle row, a horizontal bar
 * holding the manual-download and clear buttons, and a list view. initData then fills in their
 * text, colors and listeners, and loads the user's download records from dbcol_downweb into an
 * ad_downweb adapter. Tapping a row opens the saved HTML file through Frmdeskmain.instance and
 * closes this screen, while swiping a row deletes its record, its list item and its folder. The
 * toggle keeps its on/off state in its view tag (0 or 1), and that state is mirrored into
 * MyApplication's Wi-Fi news setting.
 */
package com.telrovan.witbrowser;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrovan.adaper.ad_downweb;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.dbcol.dbcol_downweb;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entdwonweb;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.FileService;
import com.telrovan.globle.MyApplication;

import java.util.List;

public class Frmweb_loadshow extends frmbase {
    ad_downweb adapter;
    ListView listView;
    TextView backButton,titleView,wifiAutoDownloadToggle,manualDownloadButton,clearOfflineButton;
    RelativeLayout titleBar;
    LinearLayout buttonBar;

    @Override
    protected void initLayout() {
        // super.initLayout() runs first; every view below is added to the inherited container, or
        // nested inside it, through the inherited cssBuilder.
        super.initLayout();
        MyApplication myApp = (MyApplication) getApplication();
        ScreenLayout cssConfig = myApp.getCssHelper();


        LayoutSpec headerRowStyle = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssConfig);
        headerRowStyle.marginLeft = 0;
        headerRowStyle.marginTop =0;

        titleBar = cssBuilder.createRelativeLayout(titleBar, container, headerRowStyle);

        LayoutSpec locationLabelStyle = LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssConfig);
        locationLabelStyle.marginLeft = 0;
        locationLabelStyle.marginTop = 0;
        titleView = cssBuilder.createTextView(titleView, titleBar, /*style*/locationLabelStyle);


        // The back button is a square box, quadUnit on each side, placed in the title bar after
        // the title view.
        LayoutSpec locationInputStyle = LayoutSpec.fromStyle(cssConfig.quadUnit, cssConfig);
        locationInputStyle.height = cssConfig.quadUnit;
        locationInputStyle.marginTop = 0;
        locationInputStyle.marginLeft = 0;
        backButton = cssBuilder.createTextView(backButton, titleBar, /*style*/locationInputStyle);
        backButton.setGravity(Gravity.CENTER);

        // The toggle row is contentWidth wide with a unitPx top and left margin.
        LayoutSpec rowStyle2 = LayoutSpec.fromStyle(cssConfig.contentWidth, cssConfig);
        rowStyle2.height = cssConfig.quadUnit;
        rowStyle2.marginTop=cssConfig.unitPx;
        rowStyle2.marginLeft = cssConfig.unitPx;
        wifiAutoDownloadToggle=cssBuilder.createTextView(wifiAutoDownloadToggle,container,rowStyle2);

        LayoutSpec buttonRowStyle=LayoutSpec.fromStyle(LinearLayout.LayoutParams.MATCH_PARENT, cssConfig);
        buttonRowStyle.height = cssConfig.quadUnit;
        buttonRowStyle.marginTop=cssConfig.unitPx;
        buttonRowStyle.marginLeft = 0;
        // HORIZONTAL orientation puts the two halfWidthInset buttons side by side in one
        // quadUnit-high row.
        buttonBar=cssBuilder.createOrientedLinearLayout(buttonBar,this.container,buttonRowStyle,LinearLayout.HORIZONTAL);

        LayoutSpec tempStyle=LayoutSpec.fromStyle(cssConfig.halfWidthInset,cssConfig);
        tempStyle.height=cssConfig.quadUnit;
        tempStyle.marginTop=0;
        tempStyle.marginLeft=cssConfig.unitPx;

        manualDownloadButton=cssBuilder.createTextView(manualDownloadButton,buttonBar,tempStyle);

        // The second button gets its own spec with the same values as the first.
        tempStyle=LayoutSpec.fromStyle(cssConfig.halfWidthInset,cssConfig);
        tempStyle.height=cssConfig.quadUnit;
        tempStyle.marginTop=0;
        tempStyle.marginLeft=cssConfig.unitPx;

        clearOfflineButton=cssBuilder.createTextView(clearOfflineButton,buttonBar,tempStyle);



        // The spec object already passed for clearOfflineButton is reused here: its width and
        // height become MATCH_PARENT and its left, top and right margins become unitPx before it
        // is handed to the list view.
        tempStyle.width=LinearLayout.LayoutParams.MATCH_PARENT;
        tempStyle.height=LinearLayout.LayoutParams.MATCH_PARENT;

        tempStyle.marginLeft=cssConfig.unitPx;
        tempStyle.marginTop=cssConfig.unitPx;
        tempStyle.marginRight=cssConfig.unitPx;
        listView = cssBuilder.createListView(listView,container,tempStyle);

        Log.w("llll",cssConfig.halfWidthInset+"");

    }
    @Override
    protected void initData() {
        super.initData();
        final MyApplication myApp = (MyApplication) getApplication();
           //设置自动下载标题
        wifiAutoDownloadToggle.setText("WIFI下自动下载定制的资讯");
        wifiAutoDownloadToggle.setTextColor(Color.BLACK);
        wifiAutoDownloadToggle.setBackgroundColor(Color.parseColor("#23CEFD"));
        wifiAutoDownloadToggle.setGravity(Gravity.CENTER_VERTICAL);
        // Tag 0 means off; if the saved setting is on it becomes 1, and updateToggleIcon then sets
        // the tag again to match the icon it draws.
        wifiAutoDownloadToggle.setTag(0);
        boolean tempb=myApp.getWifiNews();

        if(tempb){
            wifiAutoDownloadToggle.setTag(1);
        }
        updateToggleIcon(wifiAutoDownloadToggle,tempb);
        wifiAutoDownloadToggle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tag flips 0 to 1 or 1 to 0, and tempt is true only on the 0 to 1 change;
                // e.g. tag 1 gives t=0 and tempt=false, so the unchecked icon is drawn and false
                // is saved.
                int t=(int)v.getTag();
                boolean tempt=false;
                if(t==0){
                    t=1;
                    tempt= true;
                }else{
                    t=0;
                }
                v.setTag(t);
                updateToggleIcon(wifiAutoDownloadToggle,tempt);
                myApp.setWifiNews(tempt);
            }
        });

        manualDownloadButton.setText("手动下载资讯");
        manualDownloadButton.setTextColor(Color.WHITE);
        manualDownloadButton.setBackgroundColor(Color.parseColor("#346797"));
        manualDownloadButton.setGravity(Gravity.CENTER);
        manualDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloading starts only when a network is available; otherwise the user just
                // sees a toast.
                if(AppUtils.isNetworkAvailable(Frmweb_loadshow.this))
                {
                    new NewsImageCacher(Frmweb_loadshow.this).cacheNewsImages();
                }else {
                    AppUtils.showCenteredToast(Frmweb_loadshow.this, "没有网络");
                }
            }
        });
        clearOfflineButton.setText("清除离线资讯");
        clearOfflineButton.setTextColor(Color.BLACK);
        clearOfflineButton.setBackgroundColor(Color.parseColor("#23CEFD"));
        clearOfflineButton.setGravity(Gravity.CENTER);
        clearOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the news/ folder under the download directory is removed; the dbcol_downweb
                // records and the list below are left as they are.
                FileService.deleteFile(myApp.getDownloadDir()+"news/");
                AppUtils.showCenteredToast(Frmweb_loadshow.this, "新闻离线文件全部清除");
            }
        });

        wifiAutoDownloadToggle.setPadding(myApp.getCssHelper().unitPx,0,0,0);
        this.container.setBackgroundColor(Color.parseColor("#dcdcdc"));


        // configs comes from frmbase; index 1 holds the color scheme key, so at least two entries
        // are needed or get throws.
        final entcolor tempuu=((MyApplication)getApplication()).getColorScheme(configs.get(1).configv);

        //设置底色
        backButton.setTextColor(Color.WHITE);
        titleView.setTextColor(Color.WHITE);
        backButton.setText("<");
        titleView.setText("离线网页");
        backButton.setGravity(Gravity.CENTER);
        titleView.setGravity(Gravity.CENTER);
        titleBar.setBackgroundColor(tempuu.colorbig);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dbcol_downweb downdb =new dbcol_downweb(this);
        List<entdwonweb> datasdw= downdb.Getby_uid(myApp.getGuidNumber());
        downdb.Close();
        // With no records (null or empty) the method returns here, so the list gets no adapter,
        // divider, click listener or swipe listener.
        if(datasdw==null||datasdw.size()<1){ return;}
        Drawable localDrawable = getResources().getDrawable(R.color.favc);
        listView.setDivider(localDrawable);
        listView.setDividerHeight(2);
        listView.setBackgroundResource(R.drawable.btrec_bord);
            adapter = new ad_downweb(datasdw,this);
           listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                 // Guards the click in case the adapter has not been created.
                 if(adapter!=null) {
                    //点击进入
                     MyApplication myapp = (MyApplication) getApplication();
                     entdwonweb cert = (entdwonweb) adapter.getItem(position);
                     String urlf=myapp.getDownloadDir() + "lx/" + cert.m_filename + "/" + cert.m_filename + ".html";
                    String urlss="file://" + urlf;
                     // If no Frmdeskmain instance exists, the tap does nothing and this screen
                     // stays open.
                     if (Frmdeskmain.instance != null) {

                         Frmdeskmain.instance.openUrl(urlss,100);
                         Frmweb_loadshow.this.finish();
                     }
                 }
                }

            });

        // The touch listener and the scroll listener both come from the same
        // SwipeDismissListViewTouchListener, which reports swiped rows to
        // DownloadDismissCallbacks.
        SwipeDismissListViewTouchListener tochList=new SwipeDismissListViewTouchListener(listView,
                new DownloadDismissCallbacks());
        listView.setOnTouchListener(tochList);
        listView.setOnScrollListener(tochList.makeScrollListener());

    }
    /**
     * canDismiss returns true for every position, so any row can be swiped away.
     */
    class DownloadDismissCallbacks implements SwipeDismissListViewTouchListener.DismissCallbacks{

        @Override
        public void onDismiss(android.view.View v, int[] p, Boolean isOk) {

            // For each dismissed position the item is read before RemoveItem, because after
            // removal that position refers to a different row; its database record is deleted by
            // m_id and its lx/<filename>/ folder is removed.
            for (int i:p) {
                MyApplication myapp = (MyApplication) getApplication();
                entdwonweb   iit=(entdwonweb)adapter.getItem(i);
                dbcol_downweb dbpathe=new dbcol_downweb(Frmweb_loadshow.this);
                dbpathe.Del_One(iit.m_id);
                dbpathe.Close();
                adapter.RemoveItem(i);
                //删除文件夹
                FileService.deleteFile(myapp.getDownloadDir() + "lx/" + iit.m_filename + "/");
            }
        }

        @Override
        public boolean canDismiss(int p) {
            return true;
        }
    }

    //设置文本图片
    void updateToggleIcon(TextView tx, Boolean b) {
        ScreenLayout cssConfig = ((MyApplication) getApplication()).getCssHelper();
        int n = 0;
        // The icon is a square 2*unitPx on each side; e.g. unitPx 12 gives bounds of 24 by 24.
        int wh = 2 * cssConfig.unitPx;
        tx.setGravity(Gravity.CENTER);
        Drawable drawable;
        if (!b) {
            drawable = getResources().getDrawable(R.drawable.selno);
            //setBounds 这个必须要加 否则画布不显示
            drawable.setBounds(0, 0, wh, wh);
            tx.setCompoundDrawables(drawable, null, null, null);//只放左边

        } else {
            n = 1;
            drawable = getResources().getDrawable(R.drawable.selok);
            drawable.setBounds(0, 0, wh, wh);
            tx.setCompoundDrawables(drawable, null, null, null);//只放左边
        }
        // halfUnit pixels separate the icon from the text.
        tx.setCompoundDrawablePadding(cssConfig.halfUnit);//设置图片和txtext之间的间距
        // The tag is 1 when b is true and 0 otherwise, so it always matches the icon shown; the
        // toggle's click handler reads it back.
        tx.setTag(n);
    }
}
