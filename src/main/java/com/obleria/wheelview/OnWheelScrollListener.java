package com.obleria.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>It is scrolling listener interface that is fired when
 * wheels scrolling.
 * <p>The onScrollingStarted() method is called when the scrolling will start
 * <p>The onScrollingFinished() method is called when the scrolling finished
 */
//wheelview监听接口，有2个方法，都是回调方法，其中onScrollingStarted是滚动开始时调用，onScrollingFinished是滚动结束时调用
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
