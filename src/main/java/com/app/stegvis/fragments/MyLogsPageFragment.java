/*
 * Shows one page of a paged meal-log list. The page index comes from saved state or from the
 * arguments, and it selects an entry from the controller's meal-log cache that fills a ListView.
 * refreshData builds the list both when the view is created and whenever the pager calls
 * onRefresh. Tapping a row opens one of three screens, chosen by the meal's type, and passes the
 * tapped Meal along.
 */
package com.app.stegvis.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.stegvis.R;
import com.app.stegvis.adapters.MyLogsAdapter;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.infinitviewpager.Refreshable;
import com.app.stegvis.models.Meal;

import java.util.ArrayList;

/**
 * Fragment to show one page of my logs list
 *
 */
public class MyLogsPageFragment extends BaseFragment implements Refreshable {

	/**
	 * Index of this page in the meal-log cache, saved and restored under the "position" key.
	 */
	private int position;

    /**
     * Initialize fragment with all required data
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state wins so a recreated page keeps its index; on first creation the arguments
		// must carry "position".
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
		} else {
			position = getArguments().getInt("position");
		}
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    @Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateMainLayout(inflater, R.layout.fragment_my_logs, null);
		refreshData();
		return getMainView();
	}

	@Override
	public void onRefresh() {
        refreshData();
	}

    /**
     * Refresh the current view
     */
	public void refreshData() {
		// A new adapter is built on every refresh from the cache entry at this page's index, so
		// the list always shows what the cache holds at that moment.
		final MyLogsAdapter adapter = new MyLogsAdapter(getMainActivity(), BaseController.getInstance(getMainActivity()).getMealLogsCache().get(position), R.layout.row_my_logs);
		ListView list = (ListView) getMainView().findViewById(R.id.logsList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position parameter here shadows the field: it is the tapped row's index, not
				// the page index.
				Meal meal = adapter.getItem(position);
                // Unplanned meals open the eating-entry editor and activities open the doing-entry
                // editor; any other type opens the read-only detail screen.
                if (meal.getType() == Meal.LOG_TYPE_UN_PLANED) {
                    CreateEatingEntryFragment fragment = new CreateEatingEntryFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("meal", adapter.getItem(position));
                    fragment.setArguments(args);
                    getMainActivity().switchFragment(fragment, false);
                } else if (meal.getType() == Meal.LOG_TYPE_ACTIVITY) {
                    getMainActivity().switchFragment(new CreateDoingEntryFragment(adapter.getItem(position)), false);
                } else {
                    MyLogsDetailFragment fragment = new MyLogsDetailFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("meal", adapter.getItem(position));
                    fragment.setArguments(args);
                    getMainActivity().switchFragment(fragment, false);
                }
			}
		});

	}

}
