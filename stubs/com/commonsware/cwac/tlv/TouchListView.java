package com.commonsware.cwac.tlv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import jp.co.valvilio.denwa.R;

/**
 * Stand-in for the CWAC TouchListView library (com.commonsware.cwac:tlv, not served here), written
 * from its callers (FavoriteEditFragment, GroupSortFragment): a ListView whose rows are dragged by
 * their grabber view (layout attribute grabber, the handle's id; without it the whole row) and
 * dropped on another row (DropListener), or slid right by more than half the list's width
 * (RemoveListener, when one is set).
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private final int grabberId;
	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragFrom = INVALID_POSITION;
	private View dragRow;
	private float downX, downY;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchListView);
		grabberId = a.getResourceId(R.styleable.TouchListView_grabber, View.NO_ID);
		a.recycle();
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && (dropListener != null || removeListener != null)) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int position = pointToPosition(x, y);
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (row != null && onGrabber(row, x - row.getLeft(), y - row.getTop())) {
				dragFrom = position;
				dragRow = row;
				downX = ev.getX();
				downY = ev.getY();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragRow.setTranslationX(removeListener != null ? Math.max(0, ev.getX() - downX) : 0);
			dragRow.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = dragFrom;
			dragRow.setTranslationX(0);
			dragRow.setTranslationY(0);
			dragFrom = INVALID_POSITION;
			dragRow = null;
			if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				break;
			}
			if (removeListener != null && ev.getX() - downX > getWidth() / 2f) {
				removeListener.remove(from);
			} else if (dropListener != null) {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to == INVALID_POSITION) {
					to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
				}
				dropListener.drop(from, to);
			}
			break;
		}
		return true;
	}

	/** Whether the point (in the row's coordinates) lies on the row's grabber. */
	private boolean onGrabber(View row, int x, int y) {
		View grabber = grabberId == View.NO_ID ? null : row.findViewById(grabberId);
		if (grabber == null) {
			return grabberId == View.NO_ID;
		}
		int left = 0, top = 0;
		for (View v = grabber; v != row && v != null; v = (View) v.getParent()) {
			left += v.getLeft();
			top += v.getTop();
		}
		return x >= left && x < left + grabber.getWidth() && y >= top && y < top + grabber.getHeight();
	}
}
