/*
 * Builds or updates Android views from a LayoutSpec, using one stored context and ScreenLayout.
 * Every create method follows the same pattern. Given null, it constructs the view, gives it
 * layout params that match the parent's type, and adds it to the parent. Given an existing view,
 * it only rewrites that view's params from the spec and leaves the parent alone. The text creators
 * then set a pixel text size from the style. The rule and size helpers edit params that a view
 * already holds.
 */
package com.telrovan.css;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrovan.dragGrid.DragGridView;
import com.telrovan.mywebview.mywebview;
import com.telrovan.ui.DeletableEditText;
import com.telrovan.ui.ImgTxt;
import com.telrovan.ui.ScrollViewExtend;
import com.telrovan.witbrowser.TowTextView;

public class ViewCreator {
	/**
	 * Supplies unitX1_6, the pixel text size for text, edit and deletable edit views.
	 */
	ScreenLayout style;
	Context context;
	public ViewCreator(Context context, ScreenLayout style) {
		this.style = style;
		this.context = context;
	}
	// Container
	public AbsoluteLayout createAbsoluteLayout(AbsoluteLayout container,
			ViewGroup parent, LayoutSpec spec) {
		// Passing back the view returned by an earlier call re-sizes it in place instead of adding
		// a second copy to the parent.
		if (container == null) {
			container = new AbsoluteLayout(context);
			attachToGroup(container, parent, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}
	public RelativeLayout createRelativeLayout(RelativeLayout container,
			ViewGroup parent, LayoutSpec spec) {
		if (container == null) {
			container = new RelativeLayout(context);
			attachToGroup(container, parent, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}
	public FlowLayout createFlowLayout(FlowLayout container, ViewGroup parent,
			LayoutSpec spec) {
		if (container == null) {
			container = new FlowLayout(context);
			attachToGroup(container, parent, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}

	public HorizontalScrollView createHorizontalScrollView(
			HorizontalScrollView container, ViewGroup parent, LayoutSpec spec) {
		if (container == null) {
			container = new HorizontalScrollView(context);
			// The scroll bar is hidden only when the view is created; a reused view keeps whatever
			// setting it has.
			container.setHorizontalScrollBarEnabled(false);
			attachToGroup(container, parent, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}
	public LinearLayout createOrientedLinearLayout(LinearLayout container,
			ViewGroup parent, LayoutSpec spec, int orientation) {
		if (container == null) {
			container = new LinearLayout(context);
			// Orientation is applied only on creation, so a reused layout keeps its orientation
			// whatever value is passed.
			container.setOrientation(orientation);
			attachToGroup(container, parent, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}
	public LinearLayout createScrollableLinearLayout(LinearLayout container,
			ViewGroup parent, LayoutSpec spec) {
		if (container == null) {
			ScrollView scrollView = new ScrollView(context);
			ViewGroup.LayoutParams scrollParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			scrollView.setLayoutParams(scrollParams);
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(container);
			// Only the ScrollView joins the parent and takes the spec. The caller gets the inner
			// LinearLayout to fill, and on reuse applyParams sizes that inner layout instead.
			attachToGroup(scrollView, parent, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}

	public ScrollView createScrollView(ScrollView container, ViewGroup parent,
			LayoutSpec spec) {
		if (container == null) {
			// A ScrollViewExtend is built, but callers see it as a plain ScrollView.
			container = new ScrollViewExtend(context);
			attachToGroup(container, parent, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}

	public FlowLayout createScrollableFlowLayout(FlowLayout container,
			ViewGroup parent, LayoutSpec spec) {
		if (container == null) {
			ScrollView scrollView = new ScrollView(context);
			scrollView.setVerticalScrollBarEnabled(false);
			LayoutSpec scrollSpec = new LayoutSpec();
			// The wrapping scroll view always fills its parent, with zero margins and no weight.
			// The caller's spec goes to the inner FlowLayout instead.
			scrollSpec.width = LinearLayout.LayoutParams.FILL_PARENT;
			scrollSpec.height = LinearLayout.LayoutParams.FILL_PARENT;
			attachToGroup(scrollView, parent, scrollSpec);
			container = new FlowLayout(context);
			// A ScrollView is a FrameLayout, so attachToGroup gives the FlowLayout FrameLayout
			// params that keep the spec's margins.
			attachToGroup(container, scrollView, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}

	public FrameLayout createFrameLayout(FrameLayout container, ViewGroup parent,
			LayoutSpec spec) {
		if (container == null) {
			container = new FrameLayout(context);
			attachToGroup(container, parent, spec);
		} else {
			applyParams(container, spec);
		}
		return container;
	}
	// View
	public WebView createWebView(WebView webView, ViewGroup parent, LayoutSpec spec) {
		if (webView == null) {
			webView = new WebView(context);
			attachToGroup(webView, parent, spec);
		} else {
			applyParams(webView, spec);
			// Logs the height and top margin on every reuse, not on creation.
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		return webView;
	}
	public mywebview createMyWebView(mywebview webView, ViewGroup parent, LayoutSpec spec) {
		if (webView == null) {
			// The cast needs the stored context to be an Activity; any other context throws
			// ClassCastException here.
			webView = new mywebview((Activity) context);
			attachToGroup(webView, parent, spec);
		} else {
			applyParams(webView, spec);
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		return webView;
	}
	public DragGridView createDragGridView(DragGridView Grid, ViewGroup parent, LayoutSpec spec) {
		if (Grid == null) {
			 Grid = new DragGridView(context);
			attachToGroup(Grid, parent, spec);
		} else {
			applyParams(Grid, spec);
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		return Grid;
	}
	public ExpandableListView createExpandableListView(ExpandableListView textView,
			ViewGroup parent, LayoutSpec spec) {
		if (textView == null) {
			textView = new ExpandableListView(context);
			attachToGroup(textView, parent, spec);
		} else {
			applyParams(textView, spec);
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		return textView;
	}
	public ListView createListView(ListView textView,
			ViewGroup parent, LayoutSpec spec) {
		if (textView == null) {
			textView = new ListView(context);
			attachToGroup(textView, parent, spec);
		} else {
			applyParams(textView, spec);
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		return textView;
	}
	public TowTextView createTowTextView(TowTextView textView,
			ViewGroup parent, LayoutSpec spec) {
		if (textView == null) {
			textView = new TowTextView(context);
			attachToGroup(textView, parent, spec);
		} else {
			applyParams(textView, spec);
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		return textView;
	}
	public ProgressBar createProgressBar(ProgressBar imgtxt,
			ViewGroup parent, LayoutSpec spec) {
		if (imgtxt == null) {
			// The horizontal style attribute gives a bar that shows progress rather than a
			// spinner.
			imgtxt = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
			attachToGroup(imgtxt, parent, spec);
		} else {
			applyParams(imgtxt, spec);
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		return imgtxt;
	}
	public ImgTxt createImgTxt(ImgTxt imgtxt,
			ViewGroup parent, LayoutSpec spec) {
		if (imgtxt == null) {
			imgtxt = new ImgTxt(context);
			attachToGroup(imgtxt, parent, spec);
		} else {
			applyParams(imgtxt, spec);
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		return imgtxt;
	}
	public TextView createTextView(TextView textView, ViewGroup parent, LayoutSpec spec) {
		if (textView == null) {
			textView = new TextView(context);
			attachToGroup(textView, parent, spec);
		} else {
			applyParams(textView, spec);
			Log.w("createv", spec.height+","+spec.marginTop);
		}
		// This runs on both paths, so every call resets the text size to the style value and
		// overrides any size set between calls.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.unitX1_6);
		return textView;
	}
	public ImageView createImageView(ImageView imageView, ViewGroup parent,
			LayoutSpec spec) {
		if (imageView == null) {
			imageView = new ImageView(context);
			attachToGroup(imageView, parent, spec);
		} else {
			applyParams(imageView, spec);
		}
		return imageView;
	}
	public DeletableEditText createDeletableEditText(DeletableEditText editText,
			ViewGroup parent, LayoutSpec spec, int drawableLeft) {
		if (editText == null) {
			// drawableLeft only reaches a new view; on reuse it is ignored.
			editText = new DeletableEditText(context,drawableLeft);
			attachToGroup(editText, parent, spec);
		} else {
			applyParams(editText, spec);
		}
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.unitX1_6);
		return editText;
	}
	public EditText createEditText(EditText editText,
			ViewGroup parent, LayoutSpec spec) {
		if (editText == null) {
			editText = new EditText(context);
			attachToGroup(editText, parent, spec);
		} else {
			applyParams(editText, spec);
		}
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.unitX1_6);
		return editText;
	}
	void attachToGroup(View view, ViewGroup parent, LayoutSpec spec) {

		// The params class follows the parent's type, so that the parent honours margins and
		// weight. Branch order decides subclasses: ScrollView and HorizontalScrollView extend
		// FrameLayout and so take the FrameLayout branch.
		ViewGroup.LayoutParams params = null;
		if (parent instanceof LinearLayout) {
			params = new LinearLayout.LayoutParams(spec.width, spec.height);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) params;
			((LinearLayout.LayoutParams) params2).setMargins(spec.marginLeft,
					spec.marginTop, spec.marginRight, spec.marginBottom);
			// Weight is set only when positive. With the default of -1 the params keep their own
			// weight of 0, so the child sizes from width and height alone.
			if (spec.weight > 0) {
				params2.weight = spec.weight;
			}
		} else if (parent instanceof RelativeLayout) {
			params = new RelativeLayout.LayoutParams(spec.width, spec.height);
			((RelativeLayout.LayoutParams) params).setMargins(spec.marginLeft,
					spec.marginTop, spec.marginRight, spec.marginBottom);
		} else if (parent instanceof FrameLayout) {
			params = new FrameLayout.LayoutParams(spec.width, spec.height);
			((FrameLayout.LayoutParams) params).setMargins(spec.marginLeft,
					spec.marginTop, spec.marginRight, spec.marginBottom);
		} else if (parent instanceof FlowLayout) {
			params = new ViewGroup.MarginLayoutParams(spec.width, spec.height);
			((ViewGroup.MarginLayoutParams) params).setMargins(spec.marginLeft,
					spec.marginTop, spec.marginRight, spec.marginBottom);
		} else {
			// Parents of any other type, such as AbsoluteLayout, get plain params, and the spec's
			// margins are dropped.
			params = new ViewGroup.LayoutParams(spec.width, spec.height);

		}
		// Params are set before addView, because addView keeps a view's existing params and only
		// generates defaults when it has none.
		view.setLayoutParams(params);
		parent.addView(view);
	}

	void applyParams(View view, LayoutSpec spec) {
		if (view == null) {
			return;
		}
		// The view must already hold layout params; a view that has none throws
		// NullPointerException on the next line. The existing object is edited in place, so its
		// type, and any rules already added, stay.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = spec.height;
		params.width = spec.width;

		// Margins are applied only when the params type supports them, so views under a parent
		// that uses plain params stay without margins.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(spec.marginLeft,
					spec.marginTop, spec.marginRight, spec.marginBottom);
		}
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) params;
			// A spec weight of zero or below leaves any earlier weight in place rather than
			// clearing it.
			if (spec.weight > 0) {
				params2.weight = spec.weight;
			}
		}
		if (params instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) params;
		}

		// Setting the params again, even as the same object, makes the view request a new layout.
		view.setLayoutParams(params);
	}
	/**
	 * Has no effect unless the view sits in a RelativeLayout. addRule with only a verb turns on
	 * that rule, for example aligning to the parent's edge.
	 */
	public void addRule2(View view, int verb) {
		ViewGroup.LayoutParams viewLayout = view.getLayoutParams();
		if (viewLayout instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) (viewLayout)).addRule(verb);
			view.setLayoutParams(viewLayout);
		}
	}
	public void addRuleWithValue(View view, int verb, int value) {
		ViewGroup.LayoutParams viewLayout = view.getLayoutParams();
		if (viewLayout instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) (viewLayout)).addRule(verb, value);
			view.setLayoutParams(viewLayout);
		}
	}
	/**
	 * Height comes before width in the arguments. The view must already hold params.
	 */
	public static void setSize(View view, int height, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}
	public static void setWidth(View view, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
	}
	public static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
	public static void setMargins2(View view, int left, int top, int right, int bottom) {
		// The cast runs before the null check, so params that don't support margins throw
		// ClassCastException. Only a view with no params at all is skipped.
		ViewGroup.MarginLayoutParams viewLayout = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (viewLayout != null) {
			viewLayout.setMargins(left, top, right, bottom);
			view.setLayoutParams(viewLayout);
		}
	}
}
