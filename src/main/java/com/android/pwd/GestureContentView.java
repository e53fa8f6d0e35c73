/*
 * Builds a 3×3 grid of nine point images with a GestureDrawline overlay on top, measures and
 * places all of them itself, and sends every touch to the overlay. The constructor creates the
 * points first and hands the same array to the overlay, which reads their laid-out bounds to
 * hit-test touches and to draw lines between their centres. setParentView adds the grid to a
 * container as a square, and onMeasure and onLayout then split its width into three equal cells.
 */
package com.android.pwd;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;

/**
 * 手势密码的九宫格：九个点排成3×3，上面盖一层连线
 */
public class GestureContentView extends ViewGroup {
	/**
	 * Index i sits in row i / 3 and column i % 3; the overlay reports index + 1 as the digit for
	 * that point.
	 */
	private final ImageView[] points = new ImageView[9];
	private final GestureDrawline drawline;

	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack, boolean ishow) {
		super(context);
		for (int i = 0; i < points.length; i++) {
			points[i] = new ImageView(context);
			points[i].setImageResource(R.drawable.gesture_node_normal);
			addView(points[i]);
		}
		drawline = new GestureDrawline(context, points, isVerify, passWord, callBack, ishow);
		// Children draw in the order they were added, so the overlay added last is drawn over the
		// points.
		addView(drawline);
	}

	/**
	 * 以正方形放进容器，边长为屏幕较短的一边
	 */
	public void setParentView(ViewGroup parent) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int size = Math.min(dm.widthPixels, dm.heightPixels);
		parent.addView(this, new FrameLayout.LayoutParams(size, size));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each point is half a cell wide and high, e.g. a 720-pixel-wide grid gives 240-pixel
		// cells and 120-pixel points.
		int cell = getMeasuredWidth() / 3;
		for (ImageView p : points)
			p.measure(MeasureSpec.makeMeasureSpec(cell / 2, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cell / 2, MeasureSpec.EXACTLY));
		drawline.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l) / 3;
		for (int i = 0; i < points.length; i++) {
			// A quarter-cell offset centres the half-cell point in its cell: with 240-pixel cells,
			// index 4 spans 300 to 420 on both axes.
			int left = (i % 3) * cell + cell / 4, top = (i / 3) * cell + cell / 4;
			points[i].layout(left, top, left + cell / 2, top + cell / 2);
		}
		// The overlay covers the whole grid, so its touch coordinates match the points' layout
		// bounds.
		drawline.layout(0, 0, r - l, b - t);
	}

	/** 触摸由本视图收下再交给连线层，这样设置的 OnTouchListener 可以拦住输入 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return drawline.onTouchEvent(event);
	}

	public void clearDrawlineState(long delayTime) {
		drawline.clearDrawlineState(delayTime);
	}
}
