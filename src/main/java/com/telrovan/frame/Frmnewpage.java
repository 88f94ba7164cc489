/*
 * Shows the news list of one class in a pull-to-refresh XListView. Items come from the local
 * database when more than ten are cached, otherwise from the server; pull-to-refresh reloads page
 * 1 and replaces the list, while load-more requests the next page and appends it. Each server
 * reply is saved to the database before it is shown, and bendreflush with m_reqseq keeps refreshes
 * from overlapping.
 */
package com.telrovan.frame;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telrovan.adaper.ad_newitem;
import com.telrovan.dbcol.Dbnewvalue;
import com.telrovan.ent.entnewitem;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.JsonResponseParser;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.R;
import com.telrovan.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class Frmnewpage extends Framebase {
	int m_idclass;
	XListView m_listview;
	List<entnewitem> m_data;
	ad_newitem m_ad_newitem;
	/**
	 * Page number sent to the server; reset to 1 on refresh and raised on load-more.
	 */
	int m_page = 1;
	/**
	 * Gate for pull-to-refresh: closed when a request starts and reopened three seconds after its
	 * reply.
	 */
	boolean bendreflush = true;
	/**
	 * Counts started requests so a delayed reopen of the gate can tell whether a newer request
	 * began since.
	 */
	int m_reqseq = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_idclass = getArguments().getInt("text");	
		super.onCreateView(inflater, container, savedInstanceState);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		m_listview = new XListView(Frmdeskmain.instance);
		m_listview.setLayoutParams(lp);
		m_listview.setPullLoadEnable(true);	
		m_listview.setXListViewListener(new xlistlisten());
		
		//设置颜色
		Drawable mh =  getResources().getDrawable(R.color.news);
	    m_listview.setDivider(mh);
	    m_listview.setDividerHeight(2);
	    m_root.addView(m_listview);
	    
		// 点击事件
		m_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
						// Position 0 belongs to the list header, so adapter items are at position
						// minus one.
						if(position<1)
							return;
						entnewitem entn = (entnewitem) m_ad_newitem.getItem(position-1);
						Dbnewvalue dbnew = new Dbnewvalue(Frmdeskmain.instance);
						dbnew.ChangeRead(entn.newsId);
						dbnew.Close();
						entn.isread = 1;
						//刷新项目
						m_ad_newitem.flashData();
						
						MyApplication _app = (MyApplication) Frmdeskmain.instance.getApplication();
						
						// A page saved under the download directory in news/<hash of
						// url>/<hash>.html is opened from disk; otherwise the web address is
						// opened.
						if(AppUtils.containsSubDirectory(_app.getDownloadDir()+"news/", entn.newsUrl.hashCode()))
							{
								String url = "file://"+_app.getDownloadDir()+"news/"
								+entn.newsUrl.hashCode()+"/"+entn.newsUrl.hashCode()+".html";
								Frmdeskmain.instance.openUrl(url,500);//加载数据   
							}else
						Frmdeskmain.instance.openUrl(entn.newsUrl, 500);
						}
				});   
		m_listview.setVerticalScrollBarEnabled(false);
		
		//加载数据
		Dbnewvalue  dbnews = new Dbnewvalue(Frmdeskmain.instance);
		m_data = dbnews.Getdatas(m_idclass,150);
		dbnews.Close();
	// More than ten cached items are enough to show without a request; ten or fewer fetch page 1
	// from the server.
	if(m_data != null && m_data.size()  > 10){
		 showlv(true,m_data);   //加载数据库
		 Log.w("dataf","locdb");
		}else
			{
			Getfweb(true);            //加载网络
			Log.w("dataf","web");	
			}
	
		return m_root;
	}
	
	@Override
	protected void uivalue() {
		super.uivalue();
	}
	

	
	class myiuichange implements UiListener {
    	boolean  m_isflash;
    	public myiuichange( boolean isflash)
    	{
    		 m_isflash = isflash;
    	}

		@Override
		public void preUiChange() {
			m_reqseq++;
			bendreflush = false;
		}

		@Override
		public void lateUiChange(Object result, Boolean isok) {

			// Every reply, short or failed ones too, ends the spinners and allows refreshing again
			// after three seconds.
			m_listview.stopRefresh();
			m_listview.stopLoadMore();
			final int seq = m_reqseq;
			Handler m_handler = new Handler();
			m_handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Only the latest request reopens the gate: if a reply sets seq 1 and a new
					// request raises m_reqseq to 2 within three seconds, this run leaves the gate
					// closed.
					if (seq == m_reqseq)
						bendreflush = true; // allow refreshing again
				}
			}, 3000);
			// A failed or short load-more rolls the page back, so with m_page 3 failing it becomes
			// 2 and the next load-more asks for 3 again.
			if (!m_isflash && m_page > 1 && !(isok && result != null && result.toString().length() >= 40))
				m_page--; // the page was not loaded, ask for it again next time

			if (result != null && result.toString().length() >= 2) {
				
				if( isok && result != null )
				{
					Log.w("fasdf",result.toString());
					// Replies under 40 characters are taken as carrying no items and nothing
					// changes.
					if(result.toString().length()< 40)
						return;
	
					JsonResponseParser	m_JsonResponseParser = new JsonResponseParser(result.toString(), Frmdeskmain.instance);
					List<entnewitem> m_entnewitem = m_JsonResponseParser.ParseNewsArray(m_idclass);
					SaveData(m_isflash, m_entnewitem); //保存值
					// A refresh rereads up to 150 saved items and replaces the list; a load-more
					// appends only the items just received.
					if (m_isflash) {
						Dbnewvalue dbnew = new Dbnewvalue(Frmdeskmain.instance);    //读取新的数据
						m_data = dbnew.Getdatas(m_idclass, 150);
						dbnew.Close();
						showlv(m_isflash,m_data);  //加载数据
						} else {
						showlv(m_isflash,m_entnewitem);
						}
			  }
				return;
			}

			AppUtils.showCenteredToast(Frmdeskmain.instance, " 网速太慢，请稍后再试");

		}

	}
	
	

			// 下拉刷新，上拉加载更多事件的监听器
			class xlistlisten implements XListView.XListViewListener {
				
				@Override
				public void onRefresh() {
					Log.w("zzfa",""+bendreflush);
					if(bendreflush)
					{					
					bendreflush = false;
					// Without a network the gate is reopened at once, since no reply will come to
					// reopen it.
					if (!AppUtils.isNetworkAvailable(Frmdeskmain.instance)) {
						AppUtils.showCenteredToast(Frmdeskmain.instance,
								"没有更多数据");
						m_listview.stopRefresh();
						bendreflush = true;
						return;
					}
					m_page = 1; // 返回头页
					Getfweb(true);
					}else             
						{
						m_listview.stopRefresh();
						}
					}

				@Override
				public void onLoadMore() {
					if (!AppUtils.isNetworkAvailable(Frmdeskmain.instance)) {
						AppUtils.showCenteredToast(Frmdeskmain.instance, "没有更多数据");
						m_listview.stopRefresh();
						m_listview.stopLoadMore();
						return;
					}
					m_page++;
					Getfweb(false);
				}
			}

			// 更新网页的视图--这是网络访问接口
			void Getfweb(boolean isfalsh) 
			{

				MyApplication _app = ((MyApplication) Frmdeskmain.instance.getApplication());

				String strurl = _app.getBaseUrl()
						+ "mavenwitbrowser/news/retrieve.do";
				List<String> m_listnames = new ArrayList<String>();
				m_listnames.add("userguid");
				m_listnames.add("token");
				m_listnames.add("newsclass");
				m_listnames.add("createdatetime");
				m_listnames.add("page");
				m_listnames.add("pagesize");
				Log.w("pageff", m_page+","+m_idclass);
				PostTask pt = new PostTask(new myiuichange(isfalsh), Frmdeskmain.instance,
						strurl, m_listnames);
				pt.execute("2", "3", m_idclass+"",
						"2010-01-01", m_page+"","150");
			}
			
		  /**
		   * Stores received items in the local news table; null or empty lists are skipped.
		   */
		  void SaveData(Boolean m_isfalsh,List<entnewitem> m_entnewitem){
			
			if(m_entnewitem != null && m_entnewitem.size() > 0){
			if(Frmdeskmain.instance == null)
			{
				m_data = new ArrayList<entnewitem>();
				return;
			}
					Dbnewvalue  dbnew = new Dbnewvalue(Frmdeskmain.instance);
					dbnew.addobj(m_entnewitem);
					dbnew.Close();
			}
		}
		 void showlv(boolean m_isfalsh,List<entnewitem> m_data){
			
			 m_listview.stopRefresh();
			 m_listview.stopLoadMore();
			 // The first non-empty list creates the adapter; later lists replace or append by the
			 // refresh flag, and an empty list only changes the footer hint.
			 if(m_data != null && m_data.size() >= 1)
			 {
				 if(m_ad_newitem == null)
				 {
					if(Frmdeskmain.instance == null)
						return;
					this.m_data = m_data;
					m_ad_newitem = new ad_newitem(m_data,Frmdeskmain.instance);
					m_listview.setAdapter(m_ad_newitem);
				 		}else{
				 				if(m_isfalsh)
				 					m_ad_newitem.flashData(m_data);  //刷新
				 				else
				 					m_ad_newitem.addData(m_data);    //添加
				 			}
			 	}else
			 		{
			 			m_listview.setFooterHint("没有更多数据了");
					}
		 }
	
	@Override
	public void Create_Refulsh() {
		
	}
}
