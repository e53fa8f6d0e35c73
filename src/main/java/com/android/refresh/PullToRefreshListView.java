/*
 * Puts a ListView inside the pull-to-refresh base with an inflated header row that shows either
 * the pull label or a progress indicator with the refreshing label. The base constructor calls
 * createRefreshableView before this class's field initializers would run, so headerText and
 * headerProgress are assigned there and must keep having no initializers, or those would overwrite
 * them. The readiness checks tell the base when the list is at its top or bottom, and the
 * remaining methods pass adapter, click, scroll and empty-view setup through to the inner list.
 */
package com.android.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;

/**
 * A ListView whose first row is the pull indicator, so clicked positions are one ahead of the
 * adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private TextView headerText;
	private View headerProgress;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, listView, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
		// The header is the first row and cannot be selected.
		listView.addHeaderView(header, null, false);
		// Starts in the idle state: progress hidden and the pull label shown.
		showRefreshing(false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// A first visible position of 0 means the header row is on screen; a list that is not
		// visible always counts as ready.
		return refreshableView.getVisibility() != View.VISIBLE || refreshableView.getFirstVisiblePosition() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListAdapter adapter = refreshableView.getAdapter();
		// With a header, getAdapter returns the wrapping adapter whose count includes the header
		// row, matching list positions: 10 data rows give a count of 11, so the list is ready once
		// position 10 is visible.
		return refreshableView.getVisibility() != View.VISIBLE || adapter == null
				|| refreshableView.getLastVisiblePosition() >= adapter.getCount() - 1;
	}

	@Override
	protected void showRefreshing(boolean show) {
		headerProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		headerText.setText(show ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_pull_label);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	/**
	 * The empty view is shown beside the list, in this layout, while the adapter has no rows.
	 */
	public void setEmptyView(View emptyView) {
		// The empty view becomes the first child of this layout only when it has no parent yet; a
		// view already placed elsewhere stays where it is.
		if (emptyView.getParent() == null)
			addView(emptyView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshableView.setEmptyView(emptyView);
	}
}
