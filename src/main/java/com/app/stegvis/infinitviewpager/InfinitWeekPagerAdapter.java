/*
 * Weekly-stats counterpart of the log adapter. Each created page is built with its position and
 * added to the shared Refreshable list, destroyed pages are removed, and onRefresh calls the list
 * entry at the given index.
 */
package com.app.stegvis.infinitviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.app.stegvis.fragments.WeeklyStatsPageFragment;

import java.util.ArrayList;

public class InfinitWeekPagerAdapter extends AbstractInfinitPagerAdapter
{
	private ArrayList<Refreshable> refreshAbleFragments;

	public InfinitWeekPagerAdapter(FragmentManager fm, ArrayList<Refreshable> refreshAbleFragments)
	{
		super(fm);
		this.refreshAbleFragments = refreshAbleFragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		WeeklyStatsPageFragment fragment = new WeeklyStatsPageFragment(position);

		refreshAbleFragments.add(fragment);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A page the pager destroys leaves the list, so the list holds only the live pages.
		refreshAbleFragments.remove(object);
		super.destroyItem(container, position, object);
	}

	@Override
	public void onRefresh(int position) {
		super.onRefresh(position);

		// The index must be below the list size, since ArrayList.get throws otherwise.
		refreshAbleFragments.get(position).onRefresh();
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes a data-set change recreate every page.
		return POSITION_NONE;
	}

}
