/*
 * Inflates four dot images into this layout and highlights the one whose index is passed to
 * updateMark, starting with the first; an index outside 0 to 3 highlights none.
 */
package com.rtk.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.mobiletoken.R;

/**
 * 引导页下方的四个圆点，当前页的圆点高亮
 */
public class DotMarks extends LinearLayout {
	private ImageView[] dots = new ImageView[4];

	public DotMarks(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this layout makes the dots its children, which is why findViewById can find
		// them here.
		LayoutInflater.from(context).inflate(R.layout.dot_marks, this, true);
		dots[0] = (ImageView) findViewById(R.id.dot_mark1);
		dots[1] = (ImageView) findViewById(R.id.dot_mark2);
		dots[2] = (ImageView) findViewById(R.id.dot_mark3);
		dots[3] = (ImageView) findViewById(R.id.dot_mark4);
		updateMark(0);
	}

	public void updateMark(int index) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == index ? R.drawable.guide_focus : R.drawable.guide_default);
		}
	}
}
