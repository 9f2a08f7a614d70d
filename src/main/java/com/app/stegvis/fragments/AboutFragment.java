/*
 * Shows the about screen in portrait, wires its menu button to open or close the main activity's
 * navigation drawer, and reports a screen view to the application's tracker each time the view is
 * built.
 */
package com.app.stegvis.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;

public class AboutFragment extends BaseFragment{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity reference is already set here because BaseFragment fills it in onAttach,
		// which runs before onCreate.
		getMainActivity().lockOrientationToPortrait();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		inflateMainLayout(inflater, R.layout.fragment_about, null);
		
		ImageView navigationMenuButton = (ImageView) getMainView().findViewById(R.id.nevigation_menu_button_about);
		
		navigationMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMainActivity().toggleNavigationDrawer();
			}
		});
		
		StegvisApplication application = (StegvisApplication) getActivity().getApplication();
        application.trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Om appen"); 
		
		return getMainView();
	}

}
