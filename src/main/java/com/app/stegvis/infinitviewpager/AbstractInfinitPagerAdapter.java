/*
 * Base for the looping pagers' adapters: it fixes the page count at three, which subclasses cannot
 * change, and offers an empty per-page refresh hook for them to override.
 */
package com.app.stegvis.infinitviewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class AbstractInfinitPagerAdapter extends FragmentStatePagerAdapter
{

	 private final int COUNT = 3;

	public AbstractInfinitPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public final int getCount()
	{
		return COUNT;
	}
	
	public void onRefresh(int position) {

	}
}
