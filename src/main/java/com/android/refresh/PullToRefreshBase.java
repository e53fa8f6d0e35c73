package com.android.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that wraps a refreshable view and calls its listener when the user pulls it down at its
 * top or up at its end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean canPullDown() {
			return this != PULL_UP_TO_REFRESH;
		}

		boolean canPullUp() {
			return this != PULL_DOWN_TO_REFRESH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far, in pixels, a pull must go before it refreshes. */
	private static final int PULL_DISTANCE = 40;

	protected T refreshableView;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float startY;
	private boolean pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** Shows or hides the refresh indicator. */
	protected abstract void showRefreshing(boolean show);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		showRefreshing(false);
	}

	/**
	 * The inner view asks this once its own scroll starts; the pull is still watched here, so only
	 * the parents are told.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		track(event);
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (pulling && !refreshing && listener != null) {
				refreshing = true;
				showRefreshing(true);
				if (event.getY() > startY)
					listener.onPullDownToRefresh(this);
				else
					listener.onPullUpToRefresh(this);
			}
			pulling = false;
		}
		return true;
	}

	private void track(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = event.getY() - startY;
			pulling = (dy > PULL_DISTANCE && mode.canPullDown() && isReadyForPullDown())
					|| (dy < -PULL_DISTANCE && mode.canPullUp() && isReadyForPullUp());
		}
	}
}
