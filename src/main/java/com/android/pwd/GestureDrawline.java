/*
 * Tracks a finger across the nine grid points, collecting each point it enters once and in touch
 * order, and draws lines between their centres plus a trailing line to the finger. On lift the
 * selection becomes a digit string of index + 1 per point, e.g. the top row left to right and then
 * the centre gives "1235". In set mode the callback receives that string; in verify mode it is
 * compared with the stored password and the success or fail callback fires. The drawing stays
 * until the next touch-down or until clearDrawlineState clears it, either at once or after marking
 * it wrong and waiting for clearTask.
 */
package com.android.pwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的连线层：记录手指经过的点，抬起时把点的编号（1-9）交给回调
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		void onGestureCodeInput(String inputCode);

		void checkedSuccess();

		void checkedFail();
	}

	private final ImageView[] points;
	/**
	 * Point indices in selection order; select skips indices already present, so each digit
	 * appears at most once in a code.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	/**
	 * When false, point images and lines are never changed or drawn, so the pattern stays
	 * invisible while still being recorded.
	 */
	private final boolean ishow;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Last finger position; moveX is set to -1 on lift so onDraw stops drawing the trailing line.
	 */
	private float moveX, moveY;
	private int lineColor;
	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};

	public GestureDrawline(Context context, ImageView[] points, boolean isVerify, String passWord,
			GestureCallBack callBack, boolean ishow) {
		super(context);
		this.points = points;
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		this.ishow = ishow;
		paint.setStrokeWidth(10);
		lineColor = getResources().getColor(R.color.paint_default);
	}

	/**
	 * Returns the index of the first point whose laid-out bounds contain the position, with right
	 * and bottom edges excluded, or -1 when the finger is between points.
	 */
	private int pointAt(float x, float y) {
		for (int i = 0; i < points.length; i++) {
			ImageView p = points[i];
			if (x >= p.getLeft() && x < p.getRight() && y >= p.getTop() && y < p.getBottom())
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels any pending delayed clear so it cannot wipe the pattern that starts with
			// this touch.
			removeCallbacks(clearTask);
			clear();
			select(pointAt(moveX, moveY));
			break;
		case MotionEvent.ACTION_MOVE:
			select(pointAt(moveX, moveY));
			break;
		case MotionEvent.ACTION_UP:
			if (!selected.isEmpty()) {
				StringBuilder code = new StringBuilder();
				for (int i : selected)
					code.append(i + 1);
				// Only reached when points were selected; moveX is set again from the event on the
				// next touch, which brings the trailing line back.
				moveX = -1;
				if (!isVerify) {
					lineColor = getResources().getColor(R.color.paint_right);
					callBack.onGestureCodeInput(code.toString());
				} else if (code.toString().equals(passWord)) {
					callBack.checkedSuccess();
				} else {
					callBack.checkedFail();
				}
			}
			break;
		default:
			break;
		}
		// Redrawing on every event keeps the trailing line following the finger during moves.
		invalidate();
		return true;
	}

	private void select(int index) {
		if (index >= 0 && !selected.contains(index)) {
			selected.add(index);
			setState(index, Constants.POINT_STATE_SELECTED);
		}
	}

	private void setState(int index, int state) {
		if (!ishow)
			return;
		int res = state == Constants.POINT_STATE_WRONG ? R.drawable.gesture_node_wrong
				: state == Constants.POINT_STATE_SELECTED ? R.drawable.gesture_node_pressed : R.drawable.gesture_node_normal;
		points[index].setImageResource(res);
	}

	/**
	 * 把已连的点标成错误，delayTime 毫秒后清除（0 立即清除）
	 */
	public void clearDrawlineState(long delayTime) {
		// A delay of zero or less clears at once, without showing the error colour or wrong point
		// images.
		if (delayTime <= 0) {
			clear();
			return;
		}
		lineColor = getResources().getColor(R.color.paint_error);
		for (int i : selected)
			setState(i, Constants.POINT_STATE_WRONG);
		invalidate();
		// clearTask restores normal point images and the default colour once the delay has passed.
		postDelayed(clearTask, delayTime);
	}

	private void clear() {
		for (int i : selected)
			setState(i, Constants.POINT_STATE_NORMAL);
		selected.clear();
		lineColor = getResources().getColor(R.color.paint_default);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!ishow || selected.isEmpty())
			return;
		paint.setColor(lineColor);
		// Draws one segment per consecutive pair, starting at index 1, so a single selected point
		// draws no segment.
		for (int i = 1; i < selected.size(); i++) {
			ImageView a = points[selected.get(i - 1)], b = points[selected.get(i)];
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		// The trailing line runs from the last selected point's centre to the finger.
		if (moveX >= 0) {
			ImageView last = points[selected.get(selected.size() - 1)];
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
		}
	}

	private static float centerX(View v) {
		return (v.getLeft() + v.getRight()) / 2f;
	}

	private static float centerY(View v) {
		return (v.getTop() + v.getBottom()) / 2f;
	}
}
