/*
 * Meal-plan list screen. It loads every meal from the meals table into a list, and a tap on a row
 * opens MatplanDetailsFragment for that meal. The tapped meal's editable range is limited by the
 * rows above and below it. Orientation is locked to portrait in onCreate, and the header menu
 * button toggles the navigation drawer.
 */
package com.app.stegvis.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.adapters.MatplanListViewAdapter;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.models.Meal;

import java.util.ArrayList;

public class MatplanFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MatplanListViewAdapter adapter;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	getMainActivity().lockOrientationToPortrait();
    	super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        inflateMainLayout(inflater, R.layout.fragment_matplan, null);
        initialize();
        StegvisApplication application = (StegvisApplication)getActivity().getApplication();
        application.trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Matplan");
        return getMainView();
    }

    private void initialize() {
        activity = getActivity();
        listView = (ListView) getMainView().findViewById(R.id.listView_matplan);
        // The adapter is filled once from the database when the view is created, using
        // row_matplan_list_view for each row.
        adapter = new MatplanListViewAdapter(activity, getData(), R.layout.row_matplan_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        getMainView().findViewById(R.id.nevigation_menu_button_matplan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity)activity).toggleNavigationDrawer();
            }
        });
    }

    /**
     * Returns meals in the order the meals table gives them. onItemClick treats neighbouring rows
     * as the meals before and after the tapped one.
     */
    private ArrayList<Meal> getData(){
       return StegVisDatabase.getInstance(activity).getMealsTable().getObjectsList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        String timeLowerBound = "";
        String timeUpperBound = "";
        // The lower bound is the previous row's end time and the upper bound is the next row's
        // start time, with 00:00 and 23:59 at the ends of the list. For example, with three meals,
        // tapping row 1 gives row 0's end and row 2's start. With a single meal, the bounds are
        // 00:00 to 23:59.
        if(position == 0){
            timeLowerBound = "00:00";
        }else{
            timeLowerBound = adapter.getItem(position-1).getEndTime();
        }
        if(position == adapter.getCount() - 1){
            timeUpperBound = "23:59";
        }else {
            timeUpperBound = adapter.getItem(position+1).getStartTime();
        }
        // The tapped meal and its bounds go to the details screen, which is pushed through
        // MainActivity.switchFragment with true as the second argument.
        MatplanDetailsFragment matplanDetailsFragment = new MatplanDetailsFragment(adapter.getItem(position), timeLowerBound, timeUpperBound);
        ((MainActivity)activity).switchFragment(matplanDetailsFragment, true);
    }
}
