/*
 * Shows every stored problem in a list and opens the detail editor from it. The screen is locked
 * to portrait in onCreate. initialize builds the adapter from the problems table once each time
 * the view is created. Tapping a row opens ProblemDetailFragment with that row's Problem, and the
 * add button opens it empty. Both pass true to switchFragment. The menu button toggles the
 * navigation drawer, and every navigation call casts the host activity to MainActivity.
 */
package com.app.stegvis.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.adapters.ProblemListViewAdapter;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.models.Problem;

import java.util.ArrayList;

public class ProblemFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView listView;
    ImageView addButton;
    Activity activity;
    ProblemListViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation lock is requested before super.onCreate runs.
        getMainActivity().lockOrientationToPortrait();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateMainLayout(inflater, R.layout.fragment_problem, null);

        initialize();

        ((StegvisApplication) getActivity().getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Problemlösning");

        return getMainView();

    }

    private void initialize() {

        activity = getActivity();

        listView = (ListView) getMainView().findViewById(R.id.listView_problems);

        addButton = (ImageView) getMainView().findViewById(R.id.add_button_problem);

        // The list is read from the table only here, so it shows the table as it was when this
        // view was built.
        adapter = new ProblemListViewAdapter(activity, getData(), R.layout.row_problem_list_view);

        listView.setAdapter(adapter);

        addButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        getMainView().findViewById(R.id.nevigation_menu_button_problem).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) activity).toggleNavigationDrawer();
            }
        });

    }


    private ArrayList<Problem> getData() {

        return StegVisDatabase.getInstance(activity).getProblemsTable().getObjectsList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter's own Problem object is handed over, and the detail screen edits that object
        // in place.
        ProblemDetailFragment fragment = new ProblemDetailFragment(adapter.getItem(position));
        ((MainActivity) activity).switchFragment(fragment, true);

    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered here; any other id is ignored.
        switch (v.getId()) {

            case R.id.add_button_problem:

                ProblemDetailFragment fragment = new ProblemDetailFragment();
                ((MainActivity) activity).switchFragment(fragment, true);

                break;
        }

    }


}
