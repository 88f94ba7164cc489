/*
 * Flies a small image from one screen point to another along a curve, drawn over the activity's
 * decor view. The constructor reuses an ImageView that is a direct child of the decor view, or
 * adds a new one, then hides it. startAnim places the image at src, moves it horizontally at a
 * steady rate while it accelerates vertically, and hides it when the animation ends. Both points
 * are int arrays of {x, y}.
 */
package com.telrovan.frame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrovan.witbrowser.R;

public class ShoppingCartAnim {
	ImageView buyImg;             //动画的图片,即曲线运动的图片
	ViewGroup root;             //activity根部局
	Activity activity;
	
	public ShoppingCartAnim(Activity activity){
		this.activity = activity;
		root = (ViewGroup)activity.getWindow().getDecorView();

    		// The last ImageView child wins, so a later instance reuses the image an earlier one
    		// added instead of adding another.
    		for(int i =0 ; i <root.getChildCount(); i++){

        		if(root.getChildAt(i) instanceof ImageView){
            		buyImg = (ImageView)root.getChildAt(i);
        		}
    		}
    		if(buyImg==null){
        		buyImg = new ImageView(activity);
        		buyImg.setImageResource(R.drawable.imgred);
        		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10,10);
        		root.addView(buyImg);
    		}
    		// The image stays hidden until startAnim and is raised so it draws above the decor
    		// view's other children.
    		buyImg.setVisibility(View.GONE);
    		//把曲线运动的图片至于当前的所有View的最顶端
    		buyImg.bringToFront();
	}
	
	/**
     * desc:按给定坐标设置View的布局参数
     *
     * @param view 要定位的View
     * @param location x,y坐标
     * @return View
     *
     */
    private View addViewFromAnimLayout(View view, int[] location){
        //获取源view的x坐标
        int x = location[0];
        //获取源view的y坐标
        int y = location[1];
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置view的x,y坐标
        lp.leftMargin = x;
        // The margins act as an offset from the decor view's top-left corner, so location should
        // be in window coordinates.
        lp.topMargin = y;
        //设置view的布局参数
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * desc:动画层中执行动画的方法
     */
    public void startAnim(int[] src,int[] des) {        
        // 获取view，然后用这个view来做动画，产生移动的效果
        final View view = addViewFromAnimLayout(buyImg, src);
        // 设置动画的平移效果：分别是当前view的x，y坐标和目标view的x，y坐标
        // 即把当前view的x坐标移动到目标view左边的位置
        int x = des[0]-src[0];
        // For example, src {100,800} and des {600,200} give x=500 and y=-600.
        int y = des[1]-src[1];
        TranslateAnimation animx = new TranslateAnimation(0,x, 0, 0);
        animx.setInterpolator(new LinearInterpolator());
        animx.setRepeatCount(0);//设置为-1，设置无限循环。为0不重复。
        animx.setFillAfter(true);
        TranslateAnimation animy = new TranslateAnimation(0,0, 0, y);
        // Steady horizontal speed combined with accelerating vertical speed bends the path into a
        // curve.
        animy.setInterpolator(new AccelerateInterpolator());
        animy.setRepeatCount(0);//设置为-1，设置无限循环。为0不重复。
        animx.setFillAfter(true);
        // 下面这段代码是实现曲线运动的逻辑
        //把动画效果绑定到当期的view上
        AnimationSet set = new AnimationSet(false);
        // With fillAfter off, the view returns to its laid-out position when the set ends.
        set.setFillAfter(false);
        set.addAnimation(animy);
        set.addAnimation(animx);
        // The duration in ms is half of each distance, each halved by integer division:
        // 300+250=550 for the example above, and 0 when src equals des.
        set.setDuration(Math.abs(y)/2+Math.abs(x)/2);
        buyImg.setVisibility(View.VISIBLE);
        view.startAnimation(set);
        // 动画结束时隐藏图片
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画结束的时候
            @Override
            public void onAnimationEnd(Animation arg0) {
            	// Hiding the image here keeps it from lingering after the flight.
            	buyImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }
        });
    }
}
