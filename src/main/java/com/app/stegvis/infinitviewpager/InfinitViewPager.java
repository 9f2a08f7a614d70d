/*
 * ViewPager that fakes endless paging with three pages. It starts on the middle page and reports a
 * swipe to either side through OnPageMoveListner. Once scrolling stops, it asks the listener to
 * reload data, refreshes each page through the adapter, then snaps back to the middle page without
 * animation. Nothing is reported or refreshed until a listener is set, and the adapter must be an
 * AbstractInfinitPagerAdapter.
 */
package com.app.stegvis.infinitviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.app.stegvis.helpers.Logger;

public class InfinitViewPager extends ViewPager
{
	private OnPageMoveListner onPageMoveListner;

	public InfinitViewPager(Context context)
	{
		super(context);
		init();
	}

	public InfinitViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private final int CENTER_PAGE = 1;

	private void init()
	{
		// All three pages stay alive, so the adapters' refresh list keeps one page per position.
		setOffscreenPageLimit(2);
		setOnPageChangeListener(new InfinitePageChangeListener());
	}

	public void setOnPageMoveListner(OnPageMoveListner onPageMoveListner)
	{
		this.onPageMoveListner = onPageMoveListner;
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		super.setAdapter(adapter);
		setCurrentItem(CENTER_PAGE, false);
	}

	private class InfinitePageChangeListener implements OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (onPageMoveListner != null)
			{
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					Logger.i("", "onPageScrollStateChanged");
					onPageMoveListner.onRefreshData();
					// Pages 0 to 2 are refreshed only after onRefreshData has run, so each page
					// redraws from the data the listener has just reloaded.
					for (int i = 0; i < getAdapter().getCount(); i++) {
						((AbstractInfinitPagerAdapter) getAdapter()).onRefresh(i);
					}

					setCurrentItem(CENTER_PAGE, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			if (onPageMoveListner != null)
			{
				// Index 0 or 2 is passed on unchanged, matching BACKWARD and FORWARD.
				if (position != CENTER_PAGE)
				{
					onPageMoveListner.move(position);
					Logger.i("", "notifyDataSetChanged is called ");
				}
			}
		}
	}
}
