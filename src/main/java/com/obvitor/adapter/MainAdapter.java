/*
 * Shows a fixed list of views as ViewPager pages, using each view itself as its page object: it is
 * added to the container when the pager asks for that page and removed when the pager drops it.
 */
package com.obvitor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of page views.
 */
public class MainAdapter extends PagerAdapter {
	private List<View> views;

	public MainAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		// Returning the view as the key is what lets isViewFromObject use a plain identity
		// comparison.
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
