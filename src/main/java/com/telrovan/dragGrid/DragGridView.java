/*
 * A GridView that lets the user long-press an item and drag a translucent snapshot of it,
 * reordering the adapter's data as the finger passes other cells. On ACTION_DOWN,
 * dispatchTouchEvent records the touch point and the pressed cell's bitmap, then posts
 * longClickRunnable after dragResponseMs. That runnable sets dragging, hides the cell and adds the
 * snapshot as its own window through the WindowManager. While dragging, onTouchEvent moves the
 * image, calls reorderToPosition to update the adapter, and restarts the auto-scroll loop;
 * animateReorder slides displaced cells and blocks further reorders until it ends. The adapter
 * must implement DragGridAdapter, and position 0 neither starts a drag nor receives one.
 */
package com.telrovan.dragGrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * GridView 实现 释放记录实时显示移动到位置
 */
public class DragGridView extends GridView {
	// GridView
	private int downPosition; // 按下位置 这里我们想知道按下的是GridView哪一个项目
	// 拖动的控件 Bitmap View

	private ImageView dragImage; // 拖动图像 这是一个快照
	/**
	 * Created in showDragImage and reused by every updateDragImage, so updateDragImage may only
	 * run once the image has been shown.
	 */
	private WindowManager.LayoutParams dragImageParams;
	private WindowManager windowManager; // 窗口管理器
	private Bitmap dragBitmap;// 拖动的Bitmap 拖着一个Bitmap 拖动图像
	private View dragView; // 拖着View
	/**
	 * Set by longClickRunnable and cleared on up or cancel in onTouchEvent or by initDrag;
	 * onTouchEvent takes over the gesture only while this is true and the image exists.
	 */
	private boolean dragging = false; // 是否拖动

	// 系统
	private Vibrator vibrator; // 震动
	/**
	 * Subtracted from the snapshot's y in showDragImage and updateDragImage, because the image
	 * window's coordinates start below the status bar.
	 */
	private int statusBarHeight;// 状态栏高度

	// 动画与拖动相关
	private boolean reorderEnabled = true;
	/**
	 * Both runnables are posted and cancelled through this one handler, so removeCallbacks only
	 * cancels posts made here.
	 */
	private Handler handler = new Handler();

	// 适配器
	private DragGridAdapter adapter;

	// 监听
	ItemLongClickListener itemLongClickListener;

	// 长按响应时间 单位毫秒
	private long dragResponseMs = 1000;

	// 坐标
	private int touchOffsetX; // Touch点x相对于View的偏移量
	private int touchOffsetY; // Touch点y相对于View的偏移量
	/**
	 * rawOffsetX and rawOffsetY are the screen position minus the view position at ACTION_DOWN.
	 * Adding them to a grid-relative point gives its screen point, e.g. raw 300 with local 260
	 * gives 40.
	 */
	private int rawOffsetX; // raw点x相对于屏幕的偏移量
	private int rawOffsetY; // raw点y相对于屏幕的偏移量

	// 滚动
	private int topScrollEdge;// up scroll edge
	/**
	 * Auto-scroll thresholds in grid y: scrollRunnable scrolls down while moveY is below
	 * bottomScrollEdge on screen (greater y) and scrolls up while moveY is above topScrollEdge.
	 */
	private int bottomScrollEdge;// bottom scrool edge

	// move grid scroller
	private int moveX;
	/**
	 * Last move point in grid coordinates, written by onTouchEvent and read by scrollRunnable to
	 * choose the scroll direction.
	 */
	private int moveY;
	/**
	 * ACTION_DOWN point in grid coordinates; longClickRunnable places the snapshot from it.
	 */
	private int downX;
	private int downY;

	// Grid 配置 列数 横向的距离 行间距
	private int numColumns; // GridView的列数
	/**
	 * Holds either an explicit count or AUTO_FIT until onMeasure replaces it. animateReorder uses
	 * it for row wrapping.
	 */
	private int columnWidth; // 每一个col的宽度
	/**
	 * These mirror the last value passed to the setters below; they stay 0 if a setter was never
	 * called.
	 */
	private int horizontalSpacing; // 横向的距离设置
	private int verticalSpacing; // 纵向的距离

	// GridView列数
	private boolean numColumnsSet; // 根据这个在 onMeasure测量时设定列数
	// 每次自动滚动的距离 单位是像素点
	private static final int SCROLL_STEP = 20;

	// 长时间操作
	private Runnable longClickRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs dragResponseMs after ACTION_DOWN unless a move out of the cell, an up or a
			// cancel removed it first; it uses dragView and dragBitmap as captured on that down.
			dragging = true; // 这里开始的时候 是可以移动的
			// 震动 表示开始了可以移动了
			vibrator.vibrate(50);
			// 隐藏原View 拖着Bitmap 是新的一个Ima画面 根据我们之前截图设置进来的
			dragView.setVisibility(View.INVISIBLE);
			if (itemLongClickListener != null) {
				itemLongClickListener.longclick(downPosition);
			}
			// Placed from the down point, so the snapshot first appears exactly over the now
			// hidden cell.
			showDragImage(dragBitmap, downX, downY);
		}
	};

	/**
	 * Auto-scroll loop: while moveY lies beyond an edge, each run scrolls 20 px and reposts itself
	 * 25 ms later. Inside the band it stops reposting, and each updateDragImage restarts it.
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			int offset = 0;
			if (getFirstVisiblePosition() == 0
					|| getLastVisiblePosition() == getCount() - 1) {
				handler.removeCallbacks(scrollRunnable);
			}

			if (moveY > bottomScrollEdge) {
				offset = SCROLL_STEP;
				handler.postDelayed(scrollRunnable, 25);
			} else if (moveY < topScrollEdge) {
				offset = -SCROLL_STEP;
				handler.postDelayed(scrollRunnable, 25);
			} else {
				handler.removeCallbacks(scrollRunnable);
			}

			// In the middle band offset stays 0, so this call asks for no distance.
			smoothScrollBy(offset, 10);

		}
	};

	/**
	 * Removes the item from the adapter, then waits for the next pre-draw so the shortened layout
	 * exists. It then runs animateReorder from position to one past the last visible cell, so
	 * every cell from position on starts one slot to its right and slides into place.
	 */
	public void removeItemWithAnimation(final int position) {
		adapter.removeItem(position);

		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {

				// The listener removes itself first, so the animation starts once rather than on
				// every frame.
				observer.removeOnPreDrawListener(this);

				animateReorder(position, getLastVisiblePosition() + 1);
				// Returning true lets this frame draw.
				return true;
			}
		});
	}

	/**
	 * Drops any pending long press, auto-scroll or floating image, so the grid starts with no drag.
	 */
	public void initDrag() {
		handler.removeCallbacks(longClickRunnable);
		handler.removeCallbacks(scrollRunnable);
		removeDragImage();
		dragging = false;
		reorderEnabled = true;
	}

	/**
	 * The listener receives the pressed adapter position when a long press turns into a drag.
	 */
	public void setlongclick(ItemLongClickListener l) {
		itemLongClickListener = l;
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// System services are fetched once here; the vibrator gives a 50 ms pulse when a drag
		// starts.
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// get the status bar height
		statusBarHeight = getStatusBarHeight(context);
		// 未设置列数时 按自动适配处理
		if (!numColumnsSet) {
			// AUTO_FIT makes onMeasure compute the column count from columnWidth and the width it
			// is given.
			numColumns = AUTO_FIT;
		}
	}

	// 适配器必须实现 DragGridAdapter
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The check and cast let the drag code call reorderItems, removeItem and setHideItem on
		// the same object the grid displays.
		if (!(adapter instanceof DragGridAdapter)) {
			throw new IllegalStateException(
					"the adapter must be implements DragGridAdapter");
		}
		this.adapter = (DragGridAdapter) adapter;
	}

	// 设置列数

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// The flag keeps the constructor from replacing an explicit count with AUTO_FIT.
		numColumnsSet = true;
		this.numColumns = numColumns;
	}

	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}

	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		super.setVerticalSpacing(verticalSpacing);
		this.verticalSpacing = verticalSpacing;
	}

	// 自动列数时 根据可用宽度 列宽和横向间距计算列数
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Once replaced here, numColumns is no longer AUTO_FIT, so later measures keep the first
		// computed count. Without a column width the count is 2, and it is never below 1.
		if (numColumns == AUTO_FIT) {
			if (columnWidth > 0) {
				int availableSpace = Math.max(0, MeasureSpec.getSize(widthMeasureSpec)
						- getPaddingLeft() - getPaddingRight());
				numColumns = availableSpace / columnWidth;
				if (numColumns <= 0) {
					numColumns = 1;
				} else {
					// The count shrinks until columns plus gaps fit. Example: width 1000 with 20
					// padding on each side gives 960; 960/300 is 3, and with spacing 50,
					// 900+100=1000 exceeds 960, so the count drops to 2.
					while (numColumns != 1
							&& columnWidth * numColumns + horizontalSpacing
							* (numColumns - 1) > availableSpace) {
						numColumns--;
					}
				}
			} else {
				numColumns = 2;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Delay in milliseconds between ACTION_DOWN and the drag start; it takes effect from the next
	 * down.
	 */
	public void setDragResponseMS(long dragResponseMs) {
		this.dragResponseMs = dragResponseMs;
	}

	/**
	 * This sees every event before the child views, so it can arm the long press even when items
	 * handle touches. Every path still passes the event on to GridView.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 对触摸事件分类
		switch (event.getAction()) {
		// 按下操作 延迟 dragResponseMs 毫秒后触发长按
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			// 在Touch的时候 已经关联到了GridView当中的position
			downPosition = pointToPosition(downX, downY);
			// 第一个ITEM不参与拖动
			if (downPosition == 0) {
				// Returning here, before the long press is posted, keeps the first item from ever
				// starting a drag.
				return super.dispatchTouchEvent(event);
			}
			// INVALID_POSITION 表示你选择的东西不在GridView当中
			if (downPosition == INVALID_POSITION) {
				return super.dispatchTouchEvent(event);
			}
			// The child index used next is the adapter position minus the first visible position,
			// e.g. position 12 with first visible 8 gives child 4.
			handler.postDelayed(longClickRunnable, dragResponseMs);
			// 获得按下位置对应的子View
			dragView = getChildAt(downPosition - getFirstVisiblePosition());

			// getX getY 相对于父容器的 坐标系
			touchOffsetY = downY - dragView.getTop(); // Touch点y相对于View的偏移量
			touchOffsetX = downX - dragView.getLeft(); // Touch点x相对于View的偏移量

			// getRawX getRawY 相对于屏幕的 坐标系
			rawOffsetY = (int) (event.getRawY() - downY); // Touch点y相对于屏幕的偏移量
			rawOffsetX = (int) (event.getRawX() - downX); // Touch点x相对于屏幕的偏移量

			// 在屏幕中的 0.2 0.8 的地方开始滚动
			topScrollEdge = getHeight() / 5;
			// The edges are recomputed on each down from the current height, e.g. a height of 1000
			// gives 200 and 800.
			bottomScrollEdge = getHeight() * 4 / 5;

			// 先做一下缓存
			dragView.setDrawingCacheEnabled(true);
			// 做一下缓存的Bitmap 背景是快照 拖动的是一个拷贝出去的新View
			dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
			// 释放掉已经建立的cache 绘图缓存被销毁
			dragView.destroyDrawingCache();
			break;

		// 判断用户的移动 如果用户的移动则取消长按的消息 否则很可能会长按动作呼出
		case MotionEvent.ACTION_MOVE: {
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			// Leaving the pressed cell's bounds cancels a pending long press, so a scroll or swipe
			// does not start a drag; moves inside the cell keep it armed.
			if (!isTouchInView(dragView, touchX, touchY)) {
				handler.removeCallbacks(longClickRunnable);
			}
			break;
		}

		// 抬起时取消长按和滚动
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling before the delay stops the drag from starting and ends any
			// auto-scroll.
			handler.removeCallbacks(longClickRunnable);
			handler.removeCallbacks(scrollRunnable);

			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Bounds test in grid coordinates using the view's left, top and size. Points on the edges
	 * count as inside, and a null view counts as outside.
	 */
	private boolean isTouchInView(View dragView2, int moveX2, int moveY2) {
		if (dragView2 == null) {
			return false;
		}
		int leftOffset = dragView2.getLeft();
		int topOffset = dragView2.getTop();
		if (moveX2 < leftOffset || moveX2 > leftOffset + dragView2.getWidth()) {
			return false;
		}

		if (moveY2 < topOffset || moveY2 > topOffset + dragView2.getHeight()) {
			return false;
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed only after the long press has fired and the image window exists;
		// otherwise GridView handles them, for example for normal scrolling.
		if (dragging && dragImage != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) event.getX();
				moveY = (int) event.getY();
				updateDragImage(moveX, moveY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// stopDrag shows the cell again and removes the image; clearing dragging
				// afterwards returns later events to GridView.
				stopDrag();
				dragging = false;
				break;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	// 显示要拖动的图片 拖动图像是一个Bitmap 新出现的一个Image
	private void showDragImage(Bitmap bitmap, int x, int y) {
		// 拖动图像的变化坐标系
		dragImageParams = new WindowManager.LayoutParams();
		dragImageParams.format = PixelFormat.TRANSLUCENT; // 创建Image 背景透明
		dragImageParams.gravity = Gravity.TOP | Gravity.LEFT;
		// 初始位置坐标
		// 相对与手指在View上位移的 距离
		dragImageParams.x = x - touchOffsetX + rawOffsetX;
		// Screen x is the touch x minus the finger's offset in the cell plus the raw offset, which
		// is the cell's left edge on screen. With down 150, cell left 100 and raw offset 40:
		// 150-50+40=140. The y value also subtracts the status bar.
		dragImageParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;

		dragImageParams.alpha = 0.55f; // 透明度

		dragImageParams.width = LayoutParams.WRAP_CONTENT; // 自由宽度
		dragImageParams.height = LayoutParams.WRAP_CONTENT; // 自由高度
		// With these flags the image window takes no focus or touches, so the moves keep reaching
		// the grid underneath.
		dragImageParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImage = new ImageView(getContext());
		dragImage.setImageBitmap(bitmap);
		// The image is a separate window, so it can be drawn outside the grid's bounds.
		windowManager.addView(dragImage, dragImageParams);

	}

	// 移除拖动的图片
	public void removeDragImage() {
		// The null check makes repeat calls do nothing, which initDrag and stopDrag both depend
		// on.
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	// 移动拖动的图片
	private void updateDragImage(int x, int y) {
		dragImageParams.x = x - touchOffsetX + rawOffsetX;
		dragImageParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
		windowManager.updateViewLayout(dragImage, dragImageParams);
		// Uses the same placement formula as showDragImage, then updates the data if the finger is
		// over another cell.
		reorderToPosition(x, y);
		// 接管移动 看情况滚动
		handler.removeCallbacks(scrollRunnable);
		// Removing before posting keeps a single scroll loop queued no matter how often moves
		// arrive.
		handler.post(scrollRunnable);
	}

	// 更新视图
	private void reorderToPosition(int x, int y) {

		final int position = pointToPosition(x, y);
		// 第一个ITEM不参与交换
		if (position == 0) {
			return;
		}
		// 交换 交替 先于动画
		if (position == INVALID_POSITION || position == downPosition
				|| !reorderEnabled) {
			// reorderEnabled is false while a reorder animation runs, so moves during those 300 ms
			// change nothing.
			return;
		}
		// The data is moved from downPosition to position first, and the item at position, where
		// the dragged item now sits, is marked hidden.
		adapter.reorderItems(downPosition, position); // 交换数据
		adapter.setHideItem(position); // 下一个要隐藏的ITEM

		final ViewTreeObserver observer = getViewTreeObserver();
		// Deferred to the next pre-draw so the animations act on views laid out in the new order.
		// downPosition only advances there.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				observer.removeOnPreDrawListener(this);
				animateReorder(downPosition, position);
				// From here the dragged item is tracked at its new slot; for example, after
				// dragging from 5 to 8, a move to 7 reorders from 8 to 7.
				downPosition = position;
				return true;
			}
		});
	}

	/**
	 * Animates translationX and translationY together; callers pass 0 as the end values, so each
	 * view slides from a displaced spot back to its laid-out place.
	 */
	private AnimatorSet createSwapAnimator(View view, float startX, float endX,
			float startY, float endY) {
		ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", startX,
				endX);
		ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", startY,
				endY);
		AnimatorSet swapAnimator = new AnimatorSet();
		swapAnimator.playTogether(animX, animY);
		return swapAnimator;
	}

	private void animateReorder(int oldPostion, int newPosition) {

		boolean isForward = newPosition > oldPostion;
		List<Animator> resultList = new LinkedList<Animator>();
		if (isForward) {
			for (int pos = oldPostion; pos < newPosition; pos++) {
				View view = getChildAt(pos - getFirstVisiblePosition());

				// Going forward, each view at pos now holds the item that was at pos+1. That item
				// was one cell to the right, or, when pos is in the last column, at the start of
				// the next row: numColumns-1 cells left and one row down. With 4 columns, pos 2
				// starts one cell right and pos 3 starts 3 cells left and one row down.
				if ((pos + 1) % numColumns == 0) {
					AnimatorSet animator = createSwapAnimator(
							view,
							-(view.getWidth() + horizontalSpacing)
							* (numColumns - 1), 0,
							view.getHeight() + verticalSpacing, 0);
					resultList.add(animator);
				} else {
					AnimatorSet animator = createSwapAnimator(view,
							view.getWidth() + horizontalSpacing, 0, 0, 0);
					resultList.add(animator);
				}

			}
		} else {
			for (int pos = oldPostion; pos > newPosition; pos--) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				// Going backward, each view at pos holds the item that was at pos-1: one cell
				// left, or, in the first column, at the end of the previous row, numColumns-1
				// cells right and one row up. For a non-negative pos, (pos+numColumns)%numColumns
				// equals pos%numColumns.
				if ((pos + numColumns) % numColumns == 0) {
					AnimatorSet animator = createSwapAnimator(
							view,
							(view.getWidth() + horizontalSpacing)
							* (numColumns - 1), 0, -view.getHeight()
							- verticalSpacing, 0);
					resultList.add(animator);
				} else {
					AnimatorSet animator = createSwapAnimator(view,
							-view.getWidth() - horizontalSpacing, 0, 0, 0);
					resultList.add(animator);
				}

			}
		}
		AnimatorSet resultSet = new AnimatorSet();
		resultSet.playTogether(resultList);
		resultSet.setDuration(300);
		resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
		// All slides run together for 300 ms. reorderEnabled is false from start to end, and that
		// flag is what reorderToPosition checks.
		resultSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator arg0) {
				reorderEnabled = true;
			}

			@Override
			public void onAnimationStart(Animator arg0) {
				reorderEnabled = false;
			}
		});
		resultSet.start();
	}

	// 停止拖动
	private void stopDrag() {
		// 放到时候把原本的View idn变成Visible
		View view = getChildAt(downPosition - getFirstVisiblePosition());
		// This shows the cell at the dragged item's current slot again; the null check covers a
		// slot that has scrolled out of view.
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}

		// 取消隐藏的ITEM
		adapter.setHideItem(-1);
		removeDragImage();

	}

	// 获取状态栏的高度
	private static int getStatusBarHeight(Context context) {
		// For an Activity context, a nonzero frame.top is used as is; otherwise the internal
		// dimen is read by reflection.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		// 先从窗口可见区域获取 获取不到时再通过反射读取系统资源
		Rect frame = new Rect();
		// A context that is not an Activity leaves frame.top at 0, which falls through to the
		// reflective lookup.
		if (context instanceof Activity) {
			((Activity) context).getWindow().getDecorView()
			.getWindowVisibleDisplayFrame(frame);
		}
		statusBarHeight = frame.top;
		if (statusBarHeight != 0) {
			return statusBarHeight;
		}
		// Any failure in the lookup is printed and 0 is returned, so the snapshot is then placed
		// with no status bar offset.
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Notified with the pressed adapter position when a long press becomes a drag.
	 */
	public interface ItemLongClickListener {
		void longclick(int pos);
	}
}
