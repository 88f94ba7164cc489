/*
 * Builds the default data for a user: a list of 17 config entries, eight favourite categories each
 * preloaded with bookmarks, and a lookup that turns a config type and value into a short label.
 * The config types made by Getconfigs run from 1 to 17, the same range GetV handles, so each
 * default entry has a label. All members are static and share no state, so calls can come in any
 * order.
 */
package com.telrovan.dbcol;

import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entfav;

import java.util.ArrayList;
import java.util.List;

public class defualt_set {
	/**
	 * Makes one entry per loop pass with configt = i+1 and sort = i, so types run 1 to 17 and sort
	 * runs 0 to 16. Every value starts at 0, and only types 5, 16 and 17 are overridden below. For
	 * example, i = 4 gives configt 5, sort 4 and configv -1.
	 */
	public static   List<entconfig> Getconfigs(){
		
	  
	   List<entconfig> m_list = new ArrayList<entconfig>();
	    for (int i = 0;i<17;i++) {
			entconfig m_config = new entconfig();
		  m_config.configt=(i+1);
		  m_config.configv=(0);
		  
		  // Type 5 gets -1. GetV's case 5 gives a negative value the same label as exactly 10, so
		  // this default picks that label and not the one used for 0 to 9.
		  if(m_config.configt==5){
			  m_config.configv=(-1);
		  }else if (m_config.configt==16) {
			  m_config.configv=(10);
		}else if (m_config.configt==17) {
			m_config.configv=(100);
		}
		  
		  m_config.sort=(i);
		  m_list.add(m_config);
	      
		
	   }
		
		return m_list;
	}
	
	
	
	public static  List<entfav> Getdef_Fav(long m_iduser, String base) {
		String m_names[] = new String[] { "常用", "工作", "学习", "娱乐", "生活","购物", "资讯","我的" };
		List<entfav> list = new ArrayList<entfav>(m_names.length);
		
		for (int i = 0; i < m_names.length; i++) {
			
			entfav favtype = new entfav();
			// The entry is added to the list before its fields are set. This works because the
			// list holds the same object, so the assignments below still show in the returned
			// list.
			list.add(favtype);
			favtype.m_type.m_isort=(i);
			favtype.m_type.m_name=( m_names[i]);
			favtype.m_type.m_iduser=(m_iduser);
			favtype.m_type.m_icolor=(10000);
			// Case numbers equal the indexes into m_names. Case 0 fills the first name, and case 7
			// fills the last one with a single bookmark.
			switch (i) {
			case 0:
				favtype.m_favs.add(new CdbentFav("示例科技-APP使用手册",
						"http://www.vendor.example/help/", i, m_iduser, base+"1/b/"+"nav/NAV6C7.jpg"));
				favtype.m_favs.add(new CdbentFav("示例游戏",
						"http://p.vendor.example/", i, m_iduser, base+"1/b/"+"nav/NAV8C3.jpg"));
				favtype.m_favs.add(new CdbentFav("示例浏览器",
						"http://b.vendor.example/", i, m_iduser, base+"1/b/"+"nav/NAV8B1.jpg"));
				favtype.m_favs.add(new CdbentFav("必应",
						"http://cn.bing.com/", i, m_iduser, base+"1/b/"+"nav/NAV8C3.jpg"));
				favtype.m_favs.add(new CdbentFav("搜狗",
						"http://b.sogou.com/web/", i, m_iduser, base+"1/b/"+"nav/NAV8B1.jpg"));
				break;
			case 1:
				favtype.m_favs.add(new CdbentFav("智联招聘",
						"http://m.zhaopin.com/", i, m_iduser, base+"1/b/"+"nav/NAV6C7.jpg"));	
				favtype.m_favs.add(new CdbentFav("土木在线",
						"http://m.co188.com/", i, m_iduser, base+"1/b/"+"nav/NAV8C3.jpg"));	
				
				favtype.m_favs.add(new CdbentFav("医脉通",
						"http://m.medlive.cn/", i, m_iduser, base+"1/b/"+"nav/NAV8B1.jpg"));	
				favtype.m_favs.add(new CdbentFav("北极星电力",
						"http://m.bjx.com.cn/", i, m_iduser, base+"1/b/"+"nav/NAV8B12.jpg"));	
				
				break;
			case 2:
							
				favtype.m_favs.add(new CdbentFav("知乎",
						"http://www.zhihu.com/", i, m_iduser, base+"1/b/"+"nav/NAV7B2.jpg"));
				favtype.m_favs.add(new CdbentFav("金山词霸",
						"http://www.iciba.com/", i, m_iduser, base+"1/b/"+"nav/NAV7B2.jpg"));
				favtype.m_favs.add(new CdbentFav("古诗文网",
						"http://m.gushiwen.org/", i, m_iduser, base+"1/b/"+"nav/NAV7C7.jpg"));	
				favtype.m_favs.add(new CdbentFav("中国科普博览",
						"http://m.kepu.cn/", i, m_iduser, base+"1/b/"+"nav/NAV7B9.jpg"));	
				favtype.m_favs.add(new CdbentFav("蝌蚪无线谱",
						"http://m.kedo.gov.cn/", i, m_iduser, base+"1/b/"+"nav/NAV7B11.jpg"));	
				favtype.m_favs.add(new CdbentFav("果壳网",
						"http://m.guokr.com/", i, m_iduser, base+"1/b/"+"nav/NAV7B8.jpg"));	
				favtype.m_favs.add(new CdbentFav("无忧考网",
						"http://3g.51test.net/", i, m_iduser, base+"1/b/"+"nav/NAV8C4.jpg"));	
								
				favtype.m_favs.add(new CdbentFav("蜂鸟网",
						"http://m.fengniao.com/", i, m_iduser, base+"1/b/"+"nav/NAV7C17.jpg"));	
				
				break;
			case 3:
				
				favtype.m_favs.add(new CdbentFav("土豆网",
						"http://www.tudou.com/", i, m_iduser, base+"1/b/"+"nav/NAV3B4.jpg"));
				favtype.m_favs.add(new CdbentFav("酷狗音乐",
						"http://m.kugou.com/", i, m_iduser, base+"1/b/"+"nav/NAV3C6.jpg"));
				favtype.m_favs.add(new CdbentFav("潇湘书院",
						"http://m.xxsy.net/", i, m_iduser, base+"1/b/"+"nav/NAV3C12.jpg"));
				favtype.m_favs.add(new CdbentFav("天涯社区",
						"http://www.tianya.cn/", i, m_iduser, base+"1/b/"+"nav/NAV1B4.jpg"));
				favtype.m_favs.add(new CdbentFav("贝瓦儿歌",
						"http://g.m.beva.com/", i, m_iduser, base+"1/b/"+"nav/NAV8B4.jpg"));
				
				break;
			case 4:
				favtype.m_favs.add(new CdbentFav("大众点评",
						"http://m.dianping.com/", i, m_iduser, base+"1/b/"+"nav/NAV1C16.jpg"));	
				
				favtype.m_favs.add(new CdbentFav("美团",
						"http://i.meituan.com/", i, m_iduser, base+"1/b/"+"nav/NAV5B6.jpg"));
				
				favtype.m_favs.add(new CdbentFav("搜房网",
						"http://m.fang.com/hz.html", i, m_iduser, base+"1/b/"+"nav/NAV1C13.jpg"));
				favtype.m_favs.add(new CdbentFav("驾校通",
						"http://www.jxedt.com/", i, m_iduser, base+"1/b/"+"nav/NAV7C18.jpg"));
				favtype.m_favs.add(new CdbentFav("易车",
						"http://m.yiche.com/", i, m_iduser, base+"1/b/"+"nav/NAV8C12.jpg"));
				favtype.m_favs.add(new CdbentFav("好豆",
						"http://m.haodou.com/", i, m_iduser, base+"1/b/"+"nav/NAV1C11.jpg"));
				break;
			case 5:
				favtype.m_favs.add(new CdbentFav("京东",
						"http://m.jd.com/", i, m_iduser, base+"1/b/"+"nav/NAV5B2.jpg"));
				
				
				favtype.m_favs.add(new CdbentFav("淘宝网",
						"https://m.taobao.com/", i, m_iduser, base+"1/b/"+"nav/NAV1B11.jpg"));
				favtype.m_favs.add(new CdbentFav("当当网",
						"http://m.dangdang.com/", i, m_iduser, base+"1/b/"+"nav/NAV5B3.jpg"));
				
				favtype.m_favs.add(new CdbentFav("苏宁易购",
						"http://m.suning.com/", i, m_iduser, base+"1/b/"+"nav/NAV5C2.jpg"));
				favtype.m_favs.add(new CdbentFav("1号店",
						"http://m.yhd.com/", i, m_iduser, base+"1/b/"+"nav/NAV5B5.jpg"));
				
				break;
			case 6:			
				
				
				
				favtype.m_favs.add(new CdbentFav("虎扑体育",
						"http://m.hupu.com/", i, m_iduser, base+"1/b/"+"nav/NAV1B6.jpg"));
				favtype.m_favs.add(new CdbentFav("同花顺",
						"http://m.10jqka.com.cn/", i, m_iduser, base+"1/b/"+"nav/NAV1C2.jpg"));
				
				favtype.m_favs.add(new CdbentFav("证券之星",
						"http://m.stockstar.com/", i, m_iduser, base+"1/b/"+"nav/NAV2C15.jpg"));
				
				favtype.m_favs.add(new CdbentFav("上海有色",
						"http://m.smm.cn/", i, m_iduser, base+"1/b/"+"nav/NAV1C1.jpg"));	
				
				
				
				favtype.m_favs.add(new CdbentFav("中关村在线",
						"http://m.zol.com.cn/", i, m_iduser, base+"1/b/"+"nav/NAV2B9.jpg"));
				break;
				
			case 7:
				favtype.m_favs.add(new CdbentFav("示例校",
						"http://school.vendor.example/", i, m_iduser, base+"1/b/"+"nav/NAV1B6.jpg"));
				break;
			default:
				break;
			}
		}

		return list;
	
	}
	
	/**
	 * Maps a config type to a label, using value only for types 3, 4, 5, 8 and 9. Types outside 1
	 * to 17 go to default and return re unchanged from its initial value.
	 */
	public static String GetV(int type,int value){
		String re ="";
		switch (type) {
		case 1:
			re = "首页";
			break;
		case 2:
			re = "皮肤";
			break;
		case 3:
			// Types 3, 4 and 9 share a rule: exactly 0 picks the first label, and any other value,
			// including negatives, picks the second.
			if (value==0) {
				re = "左手";
			}else {
				re = "右手";
			}
			
			break;
		case 4:
			if (value==0) {
				
				re = "全屏";
			}else {
				
				re = "标屏";
			}
			
			break;
		case 5:
			// Type 5 checks 10 first, so 10 and every negative give one label, while 0 to 9 and
			// values above 10 give the other. Getconfigs' default of -1 lands on the first label.
			if (value==10) {
				
				re = "锁转";
			}else
				if (value>=0) {
				
				re = "自转";
			}else {
				
				re = "锁转";
			}
			break;
		case 6:
			
				re = "设置";
			
			break;
		case 7:
			re = "系统";
			break;
		case 8:
			if (value==0) {
				re = "我的";
			}else {
				re = "我的";
			}
			break;
		case 9:
			if (value==0) {
				re = "无图";
			}else {
				re = "有图";
			}
			break;
		case 10:
			
				re = "反馈";
			
			break;
		case 11:
			
				re = "推荐";
			
			break;
		case 12:
			
				re = "离线";
			
			break;
		case 13:
			
				re = "注销";
			
			break;
		case 14:
			
				re = "换人";
			
			break;
		case 15:
			
				re = "退出";
			
			break;
		case 16:
			
				re = "财富";
			
			break;
	case 17:
			
				re = "同步";
			
			break;
		
		

		default:
			break;
		}
		
		
		
		return re;
	}
	
}
