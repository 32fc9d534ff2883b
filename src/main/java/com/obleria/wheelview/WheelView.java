/*
 * A vertical wheel view that draws the adapter's items in rows of itemHeight, with the current
 * item in the middle row and scrollingOffset shifting all rows by less than a row between changes
 * of the current item. A drag goes from GestureDetector.onScroll straight into doScroll. A fling
 * starts the Scroller, and animationHandler advances it every FRAME milliseconds, turning each
 * change of Scroller position into a doScroll delta. When the fling ends, justify runs a second
 * Scroller animation that brings the offset to zero, and then finishScrolling notifies listeners.
 * scroller, lastScrollY, scrollingOffset and isScrollingPerformed are shared by all these steps,
 * which all run on the handler's thread.
 */
package com.obleria.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：竖直显示适配器的各项，当前项在中间一行。手指拖动或甩动时滚动，松手后停在最近的一项上。
 * 当前项改变时通知 OnWheelChangedListener，滚动开始和结束时通知 OnWheelScrollListener。
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 动画每帧的间隔（毫秒） */
	private static final int FRAME = 16;
	/** 对齐动画的时长（毫秒） */
	private static final int JUSTIFY_DURATION = 400;
	/**
	 * Tells handleMessage which animation a frame belongs to: a finished fling is followed by
	 * justify, and a finished justify by finishScrolling.
	 */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter, kept between 0 and count - 1 by setCurrentItem.
	 */
	private int currentItem = 0;
	// 换了适配器后，下一次 setCurrentItem 总要通知监听者：位置即使相同，也已是另一项
	private boolean itemsChanged = true;
	private boolean isCyclic = false;

	private int itemHeight;
	private Paint itemPaint;
	private Paint valuePaint;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller Y at the previous frame; each frame moves the wheel by the difference from the new
	 * Y.
	 */
	private int lastScrollY;
	// 内容相对当前项居中位置的偏移（像素），向下为正
	private int scrollingOffset;
	/**
	 * True from startScrolling until finishScrolling, so each gesture fires started and finished
	 * exactly once, however many onScroll calls it has.
	 */
	private boolean isScrollingPerformed;

	/**
	 * Both listener lists are copied before each round of notifications, so a listener may add
	 * another listener during its callback without a ConcurrentModificationException.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are 36 dp tall; for example, a density of 2 gives 72 pixels, which is the figure
		// the examples below use.
		itemHeight = (int) (36 * density);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(20 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xFF333333);
		valuePaint = new Paint();
		valuePaint.setColor(0x3300A0E0);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		itemsChanged = true;
		// An old offset would refer to rows of the old items, so the wheel restarts exactly on the
		// current row.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/** 对齐动画用的插值器 */
	public void setInterpolator(Interpolator interpolator) {
		// Stops the running animation before the Scroller is replaced, because the next frame in
		// handleMessage reads the new Scroller.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	/** 循环时最后一项之后接第一项 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no adapter or no items there is nothing to select, and the call is ignored.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps out-of-range indexes in cyclic mode. Example: with 10 items, -1 becomes (-1 %
			// 10 + 10) % 10 = 9, and 12 becomes 2.
			index = (index % count + count) % count;
		}
		// itemsChanged forces one notification after setAdapter even when the index stays the
		// same, and it is then cleared.
		if (index != currentItem || itemsChanged) {
			int old = currentItem;
			currentItem = index;
			itemsChanged = false;
			invalidate();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Width estimates each character at one text size wide, using at least two characters.
		// Example: a maximum length of 4 at 40 px text gives 160 px plus padding; resolveSize lets
		// the parent's limits win.
		int width = (int) (Math.max(length, 2) * itemPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		// Height fits VISIBLE_ITEMS rows; for example, 5 x 72 = 360 px plus padding.
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		float center = getHeight() / 2f;
		// 中间一行是当前项
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, valuePaint);
		// ascent is negative and descent positive, so this offset puts the middle of the glyphs on
		// the row's centre line.
		float baseline = -(itemPaint.ascent() + itemPaint.descent()) / 2;
		// Rows needed on each side of the centre, plus one for the partial row that
		// scrollingOffset reveals. Example: 360 / 72 / 2 + 1 = 3, so rows -3 to 3 are drawn.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text != null) {
				// Row i is centred i rows away from the middle and shifted by scrollingOffset, so
				// a positive offset moves every row down and exposes earlier items at the top.
				canvas.drawText(text, getWidth() / 2f, center + i * itemHeight + scrollingOffset + baseline, itemPaint);
			}
		}
	}

	/** 第 index 项的文字；循环时首尾相接，不循环时范围外为 null */
	private String itemText(int index) {
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// The same wrap as in setCurrentItem, so cyclic mode can show the last items above the
			// first.
			index = (index % count + count) % count;
		}
		return index >= 0 && index < count ? adapter.getItem(index) : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		// 没有甩动的松手：停到最近的一项
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// 按下时停住还在进行的滚动
			scroller.forceFinished(true);
			// Queued frame messages are dropped as well; otherwise a frame already waiting would
			// still run and call justify or finishScrolling under the finger.
			animationHandler.removeCallbacksAndMessages(null);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is positive when the finger moves up; it is negated so the content follows
			// the finger, using the view's convention that down is positive.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// 滚动位置：越往后的项越大
			lastScrollY = currentItem * itemHeight - scrollingOffset;
			// Without cycling, the fling can range from the first item to the last. With cycling,
			// the range is half of Integer.MAX_VALUE each way, which leaves the fling nearly
			// unbounded without overflowing.
			int max = isCyclic ? Integer.MAX_VALUE / 2 : (adapter.getItemsCount() - 1) * itemHeight;
			int min = isCyclic ? -max : 0;
			// Velocity is negated so that an upward fling (negative velocityY) moves toward later
			// items, and halved to shorten the fling.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, min, max);
			// Schedules the first frame; every later frame is scheduled by handleMessage until the
			// Scroller finishes.
			next(MESSAGE_SCROLL);
			return true;
		}
	};

	/** 内容移动 delta 像素（向下为正），移过整行时换当前项 */
	private void doScroll(int delta) {
		// Whole rows covered by the offset become changes of the current item. Example: item 5 at
		// offset 0 with a delta of +150 gives 2 rows, moves to item 3, and leaves 150 - 144 = 6.
		// In the non-cyclic ends, items is reduced to the rows that actually exist.
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		int items = scrollingOffset / itemHeight;
		int pos = currentItem - items;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
		}
		// Kept in a local because a listener notified by setCurrentItem may call back into this
		// view, for example setAdapter, which resets scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		// Removes the rows just converted into item changes. Example: at item 1, without cycling,
		// an offset of 150 can move only one row to item 0, which leaves 150 - 72 = 78.
		scrollingOffset = offset - items * itemHeight;
		// 不循环时两端最多越出半个控件
		int limit = VISIBLE_ITEMS * itemHeight / 2;
		// limit is 5 x 72 / 2 = 180 px at most, so the 78 above is kept and larger overruns past
		// either end are cut to 180.
		scrollingOffset = Math.max(-limit, Math.min(limit, scrollingOffset));
	}

	/** 移到最近的一项上 */
	private void justify() {
		// The Scroller below runs from 0 to offset, and handleMessage feeds the negated change
		// into doScroll. Example: an offset of 50 is more than 36, so the target becomes 50 - 72 =
		// -22; doScroll receives +22 in total, reaches 72, moves to the previous item, and ends at
		// offset 0.
		int offset = scrollingOffset;
		// 偏出半行以上、且那一边还有项时，移到那一项
		if (Math.abs(offset) > itemHeight / 2) {
			// A positive offset reveals the item above, which exists only when the current item
			// isn't the first; a negative offset needs an item below.
			boolean more = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
			if (isCyclic || more) {
				offset += offset > 0 ? -itemHeight : itemHeight;
			}
		}
		if (offset != 0) {
			// The justify animation starts from Y 0, so the previous frame value must start there
			// too.
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
			next(MESSAGE_JUSTIFY);
		} else {
			// Already aligned, so the gesture ends immediately.
			finishScrolling();
		}
	}

	private void startScrolling() {
		// Repeated onScroll calls within one gesture notify the listeners only once.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		// Redraws even when no scrolling was running.
		invalidate();
	}

	private void next(int what) {
		// Clearing pending messages first keeps at most one frame message queued at any time.
		animationHandler.removeCallbacksAndMessages(null);
		animationHandler.sendEmptyMessageDelayed(what, FRAME);
	}

	/** 甩动和对齐的动画，一帧一条消息 */
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Advances the Scroller to the current time before its Y is read.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Scroller Y grows toward later items, while a positive doScroll moves toward earlier
			// ones; hence the previous Y minus the current Y.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				next(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};
}
