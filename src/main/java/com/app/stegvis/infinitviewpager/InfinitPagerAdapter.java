/*
 * Supplies the log pages for the looping pager and keeps a list of those pages, owned by the
 * caller, so each page can be told to reload. getItem builds a page and adds it to the list,
 * destroyItem takes it out, and onRefresh reaches a page through the list by index.
 */
package com.app.stegvis.infinitviewpager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ViewGroup;

import com.app.stegvis.fragments.MyLogsPageFragment;

import java.util.ArrayList;

public class InfinitPagerAdapter extends AbstractInfinitPagerAdapter
{
	private ArrayList<Refreshable> refreshAbleFragments;

	public InfinitPagerAdapter(FragmentManager fm, ArrayList<Refreshable> refreshAbleFragments)
	{
		super(fm);
		this.refreshAbleFragments = refreshAbleFragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		// The page reads its index from the "position" argument, and it must be Refreshable to go
		// into the list.
		MyLogsPageFragment fragment = new MyLogsPageFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);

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

		if (position < refreshAbleFragments.size()) {
			refreshAbleFragments.get(position).onRefresh();
		}
		else {
			Log.e("InfinitPagerAdapter", "Hurrah, here was that crash...");
		}
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// Reporting every page as gone makes a data-set change rebuild all three pages instead of
		// reusing them.
		return POSITION_NONE;
	}


}
