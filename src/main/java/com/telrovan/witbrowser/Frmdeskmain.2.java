package com.telrovan.witbrowser;
import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bdvoice.control.MyRecognizer;
import com.bdvoice.recognization.CommonRecogParams;
import com.bdvoice.recognization.MessageStatusRecogListener;
import com.bdvoice.recognization.offline.OfflineRecogParams;
import com.bdvoice.recognization.online.OnlineRecogParams;
import com.bdvoice.util.AutoCheck;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.dbcol.dbcol_fav;
import com.telrovan.ent.CdbentFav;
import com.telrovan.frame.Framebase;
import com.telrovan.frame.Frmfav;
import com.telrovan.frame.Frmhis;
import com.telrovan.frame.Frmie;
import com.telrovan.frame.Frmnal;
import com.telrovan.frame.Frmnew;
import com.telrovan.frame.Frmsearch;
import com.telrovan.frame.SwipeDismissListViewTouchListener;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.DateUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.ui.dlgvoice;
import java.util.ArrayList;
import java.util.Map;

public class Frmdeskmain extends FragmentActivity  {
	protected MyRecognizer voiceRecognizer; //百度语音对象
	dlgvoice voiceDialog; //语音对话框
    protected CommonRecogParams recogParams;  //语音识别参数
    protected int recogState;
    protected boolean offlineEnabled = false; //是否使用离线功能


	public static Frmdeskmain instance=null;
	public Frmsearch searchFrame;
	public Frmfav favFrame;
	Frmhis historyFrame;
	Frmnal navFrame;
	Frmnew newFrame;
	Frmie ieFrame;
    public String currentUrl="";
	public Framebase currentFrame; //当前页
	public TextView searchTab,navTab,favTab,historyTab,appTab,counterTextView,homeTab;
	LinearLayout rootLayout,bottomBar;
	public RelativeLayout topLayout;
	ImageView logoImage;
	TextView backText,fontLargeText;
    public TextView menuItem1,largerFontBtn,commentBtn,menuItem4,favBtn,menuItem6,menuItem7,menuButton,bookmarkButton,cartView,menuItem11;
    LinearLayout rootLayout2;
    boolean busy=false;
    View headerView=null;
    int screenHeightTmp=0;
    long lastTapTime=0L;
	// 语音说明日志
	StringBuilder logBuilder = new StringBuilder();
	 @Override
	    protected void onStop() {
	        super.onStop();
	        busy=true;
	    }

	public static String pendingTitle="";
	
	Handler recogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.w("zfet","handler"+msg.what);
            onRecogMessage(msg);
        }
    };

	protected void initRecognizer() {
		MessageStatusRecogListener listener = new MessageStatusRecogListener(recogHandler);
		voiceRecognizer = new MyRecognizer(this, listener);
		recogParams = createRecogParams();
		recogState = 2;
		if (offlineEnabled) {
			voiceRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
		}
	}
	
	 protected void onRecogMessage(Message msg) {
	        if (!(logBuilder == null) && ! (msg.obj == null) ) {
	            logBuilder.append(msg.obj.toString() + "\n");
	        }
	        Log.w("zfet",msg.what+"st"+msg.arg2);
	        switch (msg.what) {
	            case 2:
	            case 3:
	            case 4:
	            case 5:
	                recogState = msg.what;
	                break;
	            case 6:
	                if (msg.arg2==1){  //已原始语音转换成文字
	                	String ss=msg.obj.toString();
	                	int n0=ss.indexOf("”");
	                	int n1=ss.lastIndexOf("”");
	                	if (n1>n0 && n0>0){ //有两个引号
	                		String sWord=ss.substring(n0+1, n1);  //识别出的单词
	                		boolean processed=false;
	                		if (sWord.equals("导航")  ){
	                			processed=true;
	                			selectTab(200);
	                		}
	                		else if (sWord.equals("收藏") ){
	                			processed=true;
	                			selectTab(300);
	                		}                        		
	                		else if (sWord.equals("历史")  ){
	                			processed=true;
	                			selectTab(400);
	                		}	
	                		else if (sWord.equals("应用")  ){
	                			processed=true;
	                			selectTab(600);
	                		}	
	                		else if (sWord.equals("资讯")  ){
	                			processed=true;
	                			selectTab(500);
	                		}			                        		
	                		else if (sWord.equals("前进") ){
	                			goBackInHistory(1);
	                			processed=true;
	                		} 		
	                		else if (sWord.equals("后退") 
		                    		  ||  sWord.contains("返回")  ||sWord.contains("上一步")){
	                    		goBackInHistory(-1);
	                			processed=true;
	                    	} 	
	                		else if (sWord.equals("关闭") ){
	                			processed=true;
	                			closeCurrentPage();
	                		} 	
	                		else if (sWord.contains("分享") ){
	                			processed=true;
	                			showFavPopup();
	                		} 	
	                		else if (sWord.equals("退出")  ){
	                			processed=true;
	                			finish();
	                		}		

	                		else if (sWord.equals("变大")  ||sWord.equals("放大")){
	                			processed=true;
	                			zoomIn();
	                		}	
	                		else if (sWord.equals("变小") ||sWord.equals("缩小") ){
	                			processed=true;
	                			zoomOut();
	                		} 
	                		else if (sWord.equals("复原") ||sWord.equals("富源") ){
	                			processed=true;
	                			resetZoom();

								Message msg0 = new Message();

								scrollHandler.sendMessage(msg0);
								
							 }	
	                		else if (sWord.contains("收藏") ){
	                			processed=true;
	                			showFavPopup();
	                		}	
	                		//百度
	                		if (currentFrame.equals(searchFrame)) {
                        		if (sWord.contains("百度")||sWord.contains("搜狗")) {
                        			processed=true;
                        		}
                        	}
	                		//历史
	                		if (currentFrame.equals(historyFrame)){
	                    		if ( sWord.contains("收拢")||sWord.contains("色龙")){
	                    			processed=true;
	                    			historyFrame.GethisDatasEx(-1);	                    			
	                    		}
	                    		else if ( sWord.contains("展开")){
	                    			processed=true;
	                    			historyFrame.GethisDatasEx(1);	                    			
	                    		}
	                    		else if (sWord.contains("昨天")){
	                    			processed=true;
	                    			long nToday = System.currentTimeMillis();
	                    			long nYesterday=nToday-24 * 60 * 60 * 1000;
	                    			historyFrame.GethisDatas(nYesterday,1,0);
	                    		  }
	                    		else if (sWord.contains("今天")){
	                    			processed=true;
	                    			long nToday = DateUtils.getTodayMillis();
	                    			historyFrame.GethisDatas(nToday,1,0);
	                    		  }
	                    		else if (sWord.contains("前天")){
	                    			processed=true;
	                    			long nToday = System.currentTimeMillis();
	                    			long nYesterday=nToday- 2 * 24 * 60 * 60 * 1000;
	                    			historyFrame.GethisDatas(nYesterday,1,0);
	                    		  }			                    		
                        	}		                   	
                        	if (currentFrame.equals(searchFrame)){
                        		if (sWord.contains("百度")||sWord.contains("搜狗")){
                        			processed=true;                        			
                        		  }                        			
                           }
                        	if (processed ){

                        		if (voiceDialog!=null && voiceDialog.isShowing()) {
                            		voiceDialog.dismiss();
                            		voiceDialog=null;
                        		}
    							return;
                        		}
                        	//搜索识别出的单词
                    		if (currentFrame.equals(searchFrame)){
                    			searchFrame.m_search.setText(sWord);
                    			}
                    		else{ //非搜索
                    			if (searchFrame==null){
                    				searchFrame = new Frmsearch();
                    				 addFrame(searchFrame);
                    				  //延时处理
                    				 new Handler().postDelayed(new Runnable() {
                    					    @Override
                    					    public void run() {
                            	        	selectTab(100);
                    						searchFrame.m_search.setText(sWord);
                            				String surl=searchFrame.GeturlBykey(4, sWord);
                            				searchFrame.m_webView1.loadUrl(surl);
                    					    }
                    					}, 1000);  
                    			}else{
                    				selectTab(100);
        	                		searchFrame.m_search.setText(sWord);
        	                		String surl=searchFrame.GeturlBykey(4, sWord);
        	                		searchFrame.m_webView1.loadUrl(surl);
                    			}
                    		}
	                	}
	                	if (voiceDialog!=null && voiceDialog.isShowing()) {
                    		voiceDialog.dismiss();
                    		voiceDialog=null;}
						 Log.w("zzefagg",msg.obj.toString());

	                }	
	                recogState = msg.what;
	                break;
	            default:
	                break;
	        }
	    }
	    
	    protected CommonRecogParams createRecogParams() {
	        return new OnlineRecogParams(this);
	    }

	protected void startVoiceRecognition() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Map<String, Object> params = recogParams.fetch(prefs);
		new AutoCheck(getApplicationContext(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					AutoCheck autoCheck = (AutoCheck) msg.obj;
					synchronized (autoCheck) {
						String sMessage = autoCheck.obtainErrorMessage();
						logBuilder.append(sMessage + "\n");
					}
				}
			}
		}, offlineEnabled).checkAsr(params);
		voiceRecognizer.start(params);
		if (voiceDialog == null) {
			MyApplication app = (MyApplication) getApplication();
			voiceDialog = new dlgvoice(this, app.getCssHelper().unitPx);
			voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					voiceDialog = null;
				}
			});
		}
		voiceDialog.show();
		// 对话框边长取屏幕短边的0.6
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = voiceDialog.getWindow().getAttributes();
		if (display.getHeight() > display.getWidth()) {
			attributes.width = (int) (display.getWidth() * 0.6);
			attributes.height = (int) (display.getWidth() * 0.6);
		} else {
			attributes.width = (int) (display.getHeight() * 0.6);
			attributes.height = (int) (display.getHeight() * 0.6);
		}
		voiceDialog.getWindow().setAttributes(attributes);
	}

	void applyHeaderStyles() {
		if (headerView != null) {
			MyApplication app = (MyApplication) getApplication();
			LinearLayout layout = (LinearLayout) headerView.findViewById(com.telrovan.witbrowser.R.id.linearLayout);
			TextView tv1 = (TextView) headerView.findViewById(com.telrovan.witbrowser.R.id.tv1);
			TextView tv2 = (TextView) headerView.findViewById(com.telrovan.witbrowser.R.id.tv2);
			TextView tv3 = (TextView) headerView.findViewById(com.telrovan.witbrowser.R.id.tv3);
			TextView tv4 = (TextView) headerView.findViewById(com.telrovan.witbrowser.R.id.tv4);
			ViewCreator.setHeight(layout, app.getCssHelper().quadUnit);
			ViewCreator.setWidth(tv1, app.getCssHelper().quadUnit);
			ViewCreator.setWidth(tv2, app.getCssHelper().quadUnit);
			ViewCreator.setWidth(tv3, app.getCssHelper().quadUnit);
			ViewCreator.setWidth(tv4, app.getCssHelper().quadUnit);
			// 四个按钮平均分布
			int nMargin = (app.getCssHelper().width - app.getCssHelper().quadUnit * 4) / 5;
			ViewCreator.setMargins(tv1, nMargin, 0, 0, 0);
			ViewCreator.setMargins(tv2, nMargin, 0, 0, 0);
			ViewCreator.setMargins(tv3, nMargin, 0, 0, 0);
			ViewCreator.setMargins(tv4, nMargin, 0, 0, 0);
		}
	}

	public void hideTopLayout(){
		if (favFrame != null){
			favFrame.m_laytop.setVisibility(View.GONE);
		}
	}
	    LinearLayout tabContainer;
	ViewCreator cssHelper;
	    protected void applyLayout() {
	        screenHeightTmp=0;
			MyApplication app=(MyApplication) getApplication();
	        ScreenLayout screenLayout=app.getCssHelper();

	        screenLayout.computeLayout(rootLayout.getWidth(), rootLayout.getHeight());
	        lastTapTime=System.currentTimeMillis();
            AppUtils.lastLayoutTime=System.currentTimeMillis();
            applyHeaderStyles();
	        ViewCreator.setWidth(logoImage, screenLayout.quadUnit,screenLayout.quadUnit);
	        ViewCreator.setWidth(backText, screenLayout.quadUnit,screenLayout.quadUnit);
	        ViewCreator.setWidth(fontLargeText, screenLayout.quadUnit,screenLayout.quadUnit);

	        ViewCreator.setHeight(bottomBar,screenLayout.quadUnit);
			ViewCreator.setHeight(rootLayout2,screenLayout.quadUnit);
	        //tab部分

	        int nTabWidth=Math.max((screenLayout.width-screenLayout.quadUnit)/7, screenLayout.unitPx*6);
	        nTabWidth++;
	        ViewCreator.setWidth(searchTab, nTabWidth);
	        ViewCreator.setWidth(navTab, nTabWidth);
	        ViewCreator.setWidth(favTab, nTabWidth);
	        ViewCreator.setWidth(historyTab, nTabWidth);
	        ViewCreator.setWidth(counterTextView, nTabWidth);
	        ViewCreator.setWidth(appTab, nTabWidth);
	        ViewCreator.setWidth(homeTab, nTabWidth);
	
	        searchTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        navTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        favTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        historyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        counterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        appTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        homeTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenLayout.unitX1_6);
	        
	        LayoutSpec layoutSpec1 = LayoutSpec.fromStyle(screenLayout.quadUnit,screenLayout);
	        layoutSpec1.marginTop = 0;
	        layoutSpec1.marginRight=screenLayout.unitPx/2;
	        layoutSpec1.marginLeft=screenLayout.unitPx/2;
	        layoutSpec1.height=LinearLayout.LayoutParams.MATCH_PARENT;
	        layoutSpec1.width=screenLayout.quadUnit;

	        int fontSize=app.getCssHelper().unitPx*2;
	     // 字体设置
	        menuItem1 = cssHelper.createTextView(menuItem1, bottomBar, layoutSpec1);
	        menuItem1.setSingleLine(true);
	        menuItem1.setGravity(Gravity.CENTER);
	        menuItem1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem1.setTextColor(Color.WHITE);
	        menuItem1.setPadding(0, 0, 0, 0);
	        //字体
	        largerFontBtn = cssHelper.createTextView(largerFontBtn, bottomBar, layoutSpec1);
	        largerFontBtn.setSingleLine(true);
	        largerFontBtn.setGravity(Gravity.CENTER);
	        largerFontBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        largerFontBtn.setPadding(0, 0, 0, 0);
	        largerFontBtn.setTextColor(Color.WHITE);
	        
	        commentBtn = cssHelper.createTextView(commentBtn, bottomBar, layoutSpec1);
	        commentBtn.setSingleLine(true);
	        commentBtn.setGravity(Gravity.CENTER);
	        commentBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        commentBtn.setPadding(0, 0, 0, 0);
	        commentBtn.setTextColor(Color.WHITE);
	        
	        menuItem4 = cssHelper.createTextView(menuItem4, bottomBar, layoutSpec1);
	        menuItem4.setSingleLine(true);
	        menuItem4.setGravity(Gravity.CENTER);
	        menuItem4.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem4.setPadding(0, 0, 0, 0);
	        menuItem4.setTextColor(Color.WHITE);
	        
	        menuItem6 = cssHelper.createTextView(menuItem6, bottomBar, layoutSpec1);
	        menuItem6.setSingleLine(true);
	        menuItem6.setGravity(Gravity.CENTER);
	        menuItem6.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem6.setPadding(0, 0, 0, 0);
	        menuItem6.setTextColor(Color.WHITE);
	        
	        bookmarkButton = cssHelper.createTextView(bookmarkButton, bottomBar, layoutSpec1);
	        bookmarkButton.setSingleLine(true);
	        bookmarkButton.setGravity(Gravity.CENTER);
	        bookmarkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        bookmarkButton.setPadding(0, 0, 0, 0);
	        bookmarkButton.setTextColor(Color.WHITE);
	        
	        favBtn = cssHelper.createTextView(favBtn, bottomBar, layoutSpec1);
	        favBtn.setSingleLine(true);
	        favBtn.setGravity(Gravity.CENTER);
	        favBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        favBtn.setPadding(0, 0, 0, 0);
	        favBtn.setTextColor(Color.WHITE);
	        
	        menuItem7 = cssHelper.createTextView(menuItem7, bottomBar, layoutSpec1);
	        menuItem7.setSingleLine(true);
	        menuItem7.setGravity(Gravity.CENTER);
	        menuItem7.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem7.setPadding(0, 0, 0, 0);
	        menuItem7.setTextColor(Color.WHITE);
	        
	        cartView = cssHelper.createTextView(cartView, bottomBar, layoutSpec1);
	        cartView.setSingleLine(true);
	        cartView.setGravity(Gravity.CENTER);
	        cartView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        cartView.setPadding(0, 0, 0, 0);
	        cartView.setTextColor(Color.WHITE);
	        
	        menuItem11 = cssHelper.createTextView(menuItem11, bottomBar, layoutSpec1);
	        menuItem11.setSingleLine(true);
	        menuItem11.setGravity(Gravity.CENTER);
	        menuItem11.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuItem11.setPadding(0, 0, 0, 0);
	        menuItem11.setTextColor(Color.WHITE);

	        menuButton = cssHelper.createTextView(menuButton, bottomBar, layoutSpec1);
	        menuButton.setSingleLine(true);
	        menuButton.setGravity(Gravity.CENTER);
	        menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	        menuButton.setPadding(0, 0, 0, 0);
	        menuButton.setTextColor(Color.WHITE);
	        bookmarkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*0.8f);
	  }
	    
	    
	    

	    private void requestAudioPermissions() {
	        String[] permissions = { Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
	                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE };
	        ArrayList<String> toApplyList = new ArrayList<String>();

	        for (String perm : permissions) {
	            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
	                toApplyList.add(perm);
	                // 进入到这里代表没有权限.

	            }
	        }
	        String[] tmpList = new String[toApplyList.size()];
	        if (!toApplyList.isEmpty()) {
	            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
	        }

	    }

		public void handleClipboardUrl(){  //在复制板中检查网址并显示出来
			Log.w("zfeaf","22");

			String sSrc = getClipboardText(getApplicationContext());
			Log.w("zfeaf",sSrc+"nnn");
			if (sSrc != null
					&& sSrc.length() > 10){
	  			if ((sSrc.contains("http")||sSrc.contains(".com")||sSrc.contains(".cn")||sSrc.contains(".net"))) {
					String sUrl = AppUtils
							.extractUrl(sSrc);
					openUrl(sUrl, 900);
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(""); // 设置剪切板内容
				}else {
					  if (sSrc.contains("wit_TJ$")) {  //推荐

						  String sDetailCode=AppUtils.base64Decode(sSrc.substring(7));
						   //解码
						  Log.w("zfeaf",sDetailCode);

						  //***********解析json：
						  
						  String sOneCode =sDetailCode;
						  JsonParser parser = new JsonParser();    //创建JSON解析器
						  JsonObject ssobject = parser.parse(sOneCode).getAsJsonObject();  //Jsonobject
						  String sTjUrl = ""; //推荐的网址
						  String sTjName = "";	 //名称
						  if (ssobject.has("tj_url"))
							    sTjUrl = ssobject.get("tj_url").getAsString();
						  if (ssobject.has("name"))
							  sTjName = ssobject.get("name").getAsString();
						  //判断推荐的是否正确
						  if (sTjUrl.length()<10){return;}
								openUrl(sTjUrl, 900);  //推荐页
							    //将推荐添加到收藏
							    ClipboardManager cmb1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							    cmb1.setText(""); // 设置剪切板内容
							    MyApplication app=(MyApplication) getApplication();

				  			    //添加收藏
				  				CdbentFav lo_ent = new  CdbentFav();  						  				
				  				lo_ent.m_url = sTjUrl;
				  				lo_ent.m_name=sTjName;
				  				lo_ent.m_idtype=100000;
				  				lo_ent.m_iduser=app.getGuidNumber();
				  				// 添加收藏
				  				 dbcol_fav lv_col = new dbcol_fav(Frmdeskmain.this);
				  				  lv_col.AddFav(lo_ent, app.getGuidNumber());
				  				  lv_col.Close();
						  }
				  }
			}
        }

		@Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (requestCode==10){
				if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
					captureScreenshot();
				}
				else {
					AppUtils.showCenteredToast(Frmdeskmain.this, "拒绝创建文件权限，浏览器将无法实现截图等功能");
				}
			}
			else{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
	    }

	    @Override
	    protected void onResume() {
			Log.w("zfeaf","onResume");
			screenHeightTmp=0;
	        instance=this;
		   busy=false;
			refreshOnResume();
			Log.w("zfeaf","11");
	        super.onResume();

	    }

		@Override

		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			currentUrl= intent.getStringExtra("url");
			if (currentUrl!=null && currentUrl.length()>10){
				loadHomeUrl();
			}
		}

		void loadInitialUrl(){
			currentUrl = getIntent().getStringExtra("url");
			if (currentUrl != null && currentUrl.length() > 10) {
				loadHomeUrl();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						checkLoginToken();
					}
				}, 2000); // 2000毫秒 = 2秒
			}
		}

		private class StartupHandler extends Handler {
			public boolean handled=false;

			@Override
			public void handleMessage(Message msg) {
				if (msg.what==262){
					if (handled ) return;
					if (busy) return;
					handled=true;
					Log.w("afefa","22");
					AppUtils.setFullScreen(getWindow(),true);
					configList.get(3).configv=1;

					MyApplication	app=(MyApplication) getApplication();
					if (app.getPingbao().contains(",")==false) { return;}
					String sStatics=app.getPingbao();
                    String arr[] = sStatics.split(",");
                    if (arr.length<2) return;

					currentUrl= arr[1];
					configList.get(3).configv=1;
					loadHomeUrl();

					Log.w("zfaefa","in7");
					layoutPanels(2,false,true);
				}

			}
		}

	  class DismissListener implements SwipeDismissListViewTouchListener.DismissCallbacks {
		  @Override
		  public boolean canDismiss(int position) {
			  return true;
		  }

		  @Override
		  public void onDismiss(View listView, int[] reverseSortedPositions, Boolean leftToright) {
			  for (int position : reverseSortedPositions) {
				  removeWindow(position);
			  }
		  }
	  }
}
