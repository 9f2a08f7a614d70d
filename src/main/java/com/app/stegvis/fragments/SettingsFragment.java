/*
 * Shows a list of settings rows built from a string-array resource and opens a different settings
 * screen when one of the first five rows is tapped, while a header button toggles the navigation
 * drawer. Orientation is locked in onCreate, the layout is inflated and wired in onCreateView, and
 * each time the view is created a screen view is reported to the application's tracker.
 */
package com.app.stegvis.fragments;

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
import com.app.stegvis.adapters.SettingsListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	ListView listView;
	SettingsListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Portrait is locked before the base onCreate runs.
		getMainActivity().lockOrientationToPortrait();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflation must come before initialize, because initialize finds its views through
		// getMainView.
		inflateMainLayout(inflater, R.layout.fragment_settings, null);
		initialize();

		// track app
		((StegvisApplication) getActivity().getApplication()).trackScreen(
				StegvisApplication.TrackerName.APP_TRACKER, "Inställningar");
		return getMainView();
	}

	private void initialize() {
		listView = (ListView) getMainView().findViewById(R.id.listView_settings);
		setListeners();
	}

	private void setListeners() {
		// Rows follow the order of settings_array, and that order must match the positions handled
		// in onItemClick. The rows are copied into an ArrayList because Arrays.asList returns a
		// fixed-size list.
		ArrayList<String> list = new ArrayList<String>(Arrays.asList((getResources().getStringArray(R.array.settings_array))));
		adapter = new SettingsListAdapter(getActivity(), list, R.layout.row_settings_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		getMainView().findViewById(R.id.nevigation_menu_button_settings).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleNavigationDrawer();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 4 each open a new fragment instance. Any further array entries would be
		// shown in the list but do nothing when tapped.
		switch (position) {
		case 0:
			((MainActivity) getActivity()).switchFragment(new ReminderFragment(), true);
			break;
		case 1:
			((MainActivity) getActivity()).switchFragment(new LoginSettingsFragment(), true);
			break;
		case 2:
			((MainActivity) getActivity()).switchFragment(new StartTreatmentSettingsFragment(), true);
			break;
		case 3:
			((MainActivity) getActivity()).switchFragment(new CompensationsFragment(), true);
			break;
		case 4:
			((MainActivity) getActivity()).switchFragment(new LanguageSettingsFragment(), true);
			break;
		}

	}
}
