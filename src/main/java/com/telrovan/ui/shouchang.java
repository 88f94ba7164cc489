/*
 * Builds a full-width popup menu entirely in code. A vertical root holds two rows of three image
 * buttons, a row of two text buttons and a row of five text buttons, all sized from the app-wide
 * ScreenLayout. Every clickable view carries an Integer tag and shares one listener, which
 * forwards that tag to the icheck callback and then dismisses the popup. The constructor sets mc,
 * mcss and the root, calls Create_refulsh, and only then installs the root as the content view.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.css.ViewCreator;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.R;

public class shouchang extends PopupWindow {
	private LinearLayout mMenuView;
	icheck m_check;
	ScreenLayout mcss;
	Activity mc;
	ImageView imgcenter;
	ImageView[] miv5=new ImageView[6];
	 TextView []  mtxt5=new TextView[5];
	 TextView []  mtxt2=new TextView[2];
	myclick m_clck=new myclick();
		 LinearLayout mlay0;
		 private LinearLayout mlay1,mlay2,mlay3;
		 /**
		  * Loads the drawable, gives it explicit tinySpace-square bounds and puts it in the
		  * right-hand compound slot (the third argument). setCompoundDrawables uses the bounds as
		  * given, and a freshly loaded drawable has empty bounds.
		  */
		 private void setDrawableLeft(TextView m,int id)
			{
				Drawable d=mc.getResources().getDrawable(id);
				d.setBounds(0,0, mcss.tinySpace,mcss.tinySpace);//设置边界
				m.setCompoundDrawables(null, null,d, null);
				}
		 public void Create_refulsh()
			{
				LayoutSpec spec=null;	
				ViewCreator vCreator =new ViewCreator(mc,mcss);
				// 创建顶部上一层
				spec=LayoutSpec.fromStyle(-1,mcss);
				spec.marginLeft=0;
				// Only the first row gets the halfUnit top gap. Its height of tinySpace+unitPx
				// equals an image's unitPx top margin plus its tinySpace height, so the icons fit
				// exactly.
				spec.marginTop=mcss.halfUnit;
				spec.height=mcss.tinySpace+mcss.unitPx;
				mlay0=vCreator.createOrientedLinearLayout(mlay0, mMenuView,spec,0);
				
				// 第二层沿用上一层的高度
				spec.marginLeft=0;
				spec.marginTop=0;
				mlay1=vCreator.createOrientedLinearLayout(mlay1, mMenuView,spec,0);
				// Images 0–2 go into the first row and 3–5 into the second. A slot is filled only
				// while it is null, so repeat calls create no new images.
				for(int i=0;i<6;i++)
				{if(miv5[i]==null)
				{
					//创建布局参数
					LayoutParams lay=new LayoutParams(mcss.tinySpace,mcss.tinySpace);
					lay.setMargins(0, mcss.unitPx, 0, 0);
					miv5[i]=new ImageView(mc);
					// Tags here run from −1 to 4, the sync buttons use 100 and 101, and the bottom
					// row uses 10 to 14. These ranges never overlap, so the receiver can tell
					// every click apart.
					miv5[i].setTag(i-1);
					miv5[i].setOnClickListener(m_clck);
					if(i<3)
					{
					 
						mlay0.addView(miv5[i]);
						
					}
					else
					{
						mlay1.addView(miv5[i]);
					}
					lay.weight=1.0f;
					miv5[i].setLayoutParams(lay);
					}
				}
				// Images are assigned on every call, outside the null checks, which relies on the
				// loop having filled all six slots.
				miv5[2].setImageResource(R.drawable.umeng_socialize_qq_on);
				miv5[3].setImageResource(R.drawable.umeng_socialize_qzone_on);
				miv5[4].setImageResource(R.drawable.umeng_socialize_wxcircle);
				miv5[5].setImageResource(R.drawable.umeng_socialize_wechat);
				miv5[1].setImageResource(R.drawable.witnews);
				miv5[0].setImageResource(R.drawable.witconnect);
				
				spec=LayoutSpec.fromStyle(-1,mcss);
				spec.marginLeft=0;
				spec.marginTop=0;
				spec.height=mcss.quadUnit+mcss.unitPx;
				mlay2=vCreator.createOrientedLinearLayout(mlay2, mMenuView,spec,0);
				if(mtxt2[0]==null)
				{
					LayoutParams lay=new LayoutParams(LayoutParams.MATCH_PARENT,mcss.quadUnit);
					// The inner margins are halved so the gap between the two buttons matches the
					// outer margins. With unitPx 10, the outer gaps are 10 and the middle one is
					// 5+5=10.
					lay.setMargins(mcss.unitPx, mcss.unitPx,mcss.unitPx/2, 0);
					lay.weight=1.0f;
					mtxt2[0]=new TextView(mc);
					mtxt2[0].setTag(100);
					mtxt2[0].setOnClickListener(m_clck);
					mlay2.addView(mtxt2[0]);
					mtxt2[0].setLayoutParams(lay);
					mtxt2[0].setText("向上同步历史");
					mtxt2[0].setGravity(Gravity.CENTER);
					mtxt2[0].setTextColor(Color.BLACK);
					mtxt2[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);
					mtxt2[0].setBackgroundColor(Color.parseColor("#dedede"));
				}
				if(mtxt2[1]==null)
				{
					LayoutParams lay=new LayoutParams(LayoutParams.MATCH_PARENT,mcss.quadUnit);
					lay.setMargins(mcss.unitPx/2, mcss.unitPx,mcss.unitPx, 0);
					lay.weight=1.0f;
					mtxt2[1]=new TextView(mc);
					mtxt2[1].setTag(101);
					mtxt2[1].setOnClickListener(m_clck);
					mlay2.addView(mtxt2[1]);
					mtxt2[1].setGravity(Gravity.CENTER);
					mtxt2[1].setLayoutParams(lay);
					mtxt2[1].setText("向下同步历史");						
					mtxt2[1].setTextColor(Color.BLACK);
					mtxt2[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);
					mtxt2[1].setBackgroundColor(Color.parseColor("#dedede"));
				}  
				spec=LayoutSpec.fromStyle(-1,mcss);
				spec.marginLeft=0;
				spec.marginTop=0;
				spec.height=mcss.unitPx*8;
				mlay3=vCreator.createOrientedLinearLayout(mlay3, mMenuView,spec,0);
				for(int i=0;i<5;i++)
				{
					if(mtxt5[i]==null)
					{
						LayoutParams lay=new LayoutParams(mcss.fifthWidth,mcss.tinySpace);
						// The first button gets a full left margin, the last a full right one, and
						// every other side gets half. Neighbours therefore sit unitPx/2+unitPx/2
						// apart.
						if(i==0)
							lay.setMargins(mcss.unitPx,mcss.unitPx,mcss.unitPx/2,mcss.unitPx);	
						else if(i==1)
							lay.setMargins(mcss.unitPx/2,mcss.unitPx,mcss.unitPx/2,mcss.unitPx);
						else if(i>1&&i<4)
							lay.setMargins(mcss.unitPx/2,mcss.unitPx,mcss.unitPx/2,mcss.unitPx);
						else
							lay.setMargins(mcss.unitPx/2,mcss.unitPx,mcss.unitPx,mcss.unitPx);
						mtxt5[i]=new TextView(mc);
						mtxt5[i].setTag(10+i);
						mtxt5[i].setOnClickListener(m_clck);
						mlay3.addView(mtxt5[i]);
						lay.weight=1.0f;
						mtxt5[i].setLayoutParams(lay);
						mtxt5[i].setGravity(Gravity.CENTER);
						mtxt5[i].setTextColor(Color.BLACK);
						mtxt5[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mcss.unitX1_6);
						mtxt5[i].setBackgroundColor(Color.parseColor("#dedede"));
					}
				}
				mtxt5[0].setText("收藏\n主站");
				mtxt5[1].setText("收藏\n网页");
				mtxt5[2].setText("取消");
				mtxt5[3].setText("下载");
				mtxt5[4].setText("截图");
				
			}	 
		@SuppressWarnings("deprecation")	 
		public shouchang(Activity context,icheck m_ch) {
			 
			super(context);
			m_check=m_ch;
			mc=context;
			//给mcss赋值
			mcss=((MyApplication)context.getApplication()).getCssHelper();
			ViewGroup.LayoutParams params= new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mMenuView = new LinearLayout(context);
			mMenuView.setLayoutParams(params);
			mMenuView.setOrientation(LinearLayout.VERTICAL);
			mMenuView.setBackgroundColor(Color.parseColor("#999999"));
			
			// Create_refulsh reads mc, mcss and mMenuView, so it must run after they are set and
			// before the root becomes the content view.
			Create_refulsh();
			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			
			// A non-focusable popup does not take key focus, so key events keep going to the
			// activity underneath.
			this.setFocusable(false);
			
		}
		//监听事件
		class myclick implements View.OnClickListener
		{

			@Override
			public void onClick(View v) { 
				// Every view given this listener got an Integer tag, so the cast holds. The popup
				// closes after each click, once the callback has returned.
				int id=(Integer)v.getTag();
				m_check.check(id);
				dismiss();
			}
			
		}
	}
