package com.rtk.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形显示的网络图片
 */
public class CircleImageView extends NetworkImageView {
	private final Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultImageResId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
	}

	/**
	 * A picture set here or by the layout's src is also the one shown while there is no URL, since
	 * NetworkImageView puts its default back on every layout.
	 */
	@Override
	public void setImageResource(int resId) {
		setDefaultImageResId(resId);
		super.setImageResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
