package com.app.stegvis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports when its scrolling has come to rest. The owner calls
 * startScrollerTask() when the finger lifts; from then on the scroll position is compared every
 * CHECK_DELAY ms with the one before, and the listener is called once both are the same.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	private static final int CHECK_DELAY = 100;

	private Runnable scrollerTask;
	private int initialPosition;
	private OnScrollStoppedListener onScrollStoppedListener;

	public interface OnScrollStoppedListener {
		void onScrollStopped();
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		scrollerTask = new Runnable() {

			@Override
			public void run() {
				int newPosition = getScrollX();
				if (initialPosition - newPosition == 0) {
					// Not moved since the last check: the fling or smooth scroll is over.
					if (onScrollStoppedListener != null) {
						onScrollStoppedListener.onScrollStopped();
					}
				} else {
					initialPosition = getScrollX();
					postDelayed(scrollerTask, CHECK_DELAY);
				}
			}
		};
	}

	/**
	 * Starts watching the scroll position. A watch still pending is replaced, so repeated calls
	 * give one callback.
	 */
	public void startScrollerTask() {
		removeCallbacks(scrollerTask);
		initialPosition = getScrollX();
		postDelayed(scrollerTask, CHECK_DELAY);
	}

	public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
		onScrollStoppedListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// No callback into a fragment whose view is gone.
		removeCallbacks(scrollerTask);
		super.onDetachedFromWindow();
	}
}
