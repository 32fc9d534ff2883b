/*
 * Stand-in for the pull-to-refresh widget that the app was built with, which can't be had
 * here: a vertical LinearLayout whose content, pulled down past its top, calls the header
 * listener, and pulled up past its bottom, calls the footer listener. No header or footer
 * views are drawn. The complete calls end a refresh and tell whether one was running.
 */
package com.zzw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean headerRefreshing;
	private boolean footerRefreshing;
	private float downY;
	private final int touchSlop;
	private final int pullDistance;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public boolean onHeaderRefreshComplete() {
		boolean was = headerRefreshing;
		headerRefreshing = false;
		return was;
	}

	public boolean onFooterRefreshComplete() {
		boolean was = footerRefreshing;
		footerRefreshing = false;
		return was;
	}

	private boolean contentCanScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			return (dy > touchSlop && !contentCanScroll(-1)) || (dy < -touchSlop && !contentCanScroll(1));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (dy >= pullDistance && !contentCanScroll(-1) && headerListener != null && !headerRefreshing) {
				headerRefreshing = true;
				headerListener.onHeaderRefresh(this);
			} else if (dy <= -pullDistance && !contentCanScroll(1) && footerListener != null && !footerRefreshing) {
				footerRefreshing = true;
				footerListener.onFooterRefresh(this);
			}
		}
		return true;
	}
}
