/*
 * Shows five on/off controls, one per compensation kind, and keeps each in sync with a boolean
 * preference under the keys "vomit", "trained", "laxermedel", "medican" and "others". initialize
 * builds the controls in code, Switch widgets on API 14 and later or ToggleButtons below that,
 * places one in each container row and loads its saved state; setListeners then hooks them up.
 * Each change is written to preferences and reported as a tracking event, and AddToFragment reads
 * the same keys. The drawer is locked while the view exists, and the back button pops the
 * fragment.
 */
package com.app.stegvis.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.helpers.PrefsHandler;

public class CompensationsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	
	/**
	 * Only one widget family is created per run: on API 14 and later the Switch fields are set and
	 * the ToggleButton fields stay null, and the reverse holds below it.
	 */
	private Switch vomitSwitchButton = null; 
	private ToggleButton vomitToggleButton = null;
	
	private Switch trainedSwitchButton = null; 
	private ToggleButton trainedToggleButton = null;
	
	private Switch laxSwitchButton = null; 
	private ToggleButton laxToggleButton = null;
	
	private Switch medicanSwitchButton = null; 
	private ToggleButton medicanToggleButton = null;
	
	private Switch otherSwitchButton = null; 
	private ToggleButton otherToggleButton = null;
	
	private ImageView backButton;
	
	/**
	 * Rows from the layout; each receives one generated control at its right edge.
	 */
	private RelativeLayout vomitContainer = null;
	private RelativeLayout trainedContainer = null;
	private RelativeLayout laxContainer = null;
	private RelativeLayout medicanContainer = null;
	private RelativeLayout otherContainer = null;
	
	private final int TOTAL_CHECK_BUTTONS = 5;
	
	/**
	 * Created in initialize, so it is null until onCreateView has run.
	 */
	private PrefsHandler prefsHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		inflateMainLayout(inflater, R.layout.fragment_compensations, null);
        initialize();
        
		// Paired with unlockDrawer in onDestroyView, so the drawer stays locked only while this
		// screen's view exists.
		getMainActivity().lockDrawer();
		
		StegvisApplication application = (StegvisApplication) getActivity().getApplication();
        application.trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Kompensationer");
		
		return getMainView();
	}
	
	
	@SuppressLint("NewApi")
	private void initialize(){
		
		prefsHandler = new PrefsHandler(getActivity());
		
		vomitContainer = (RelativeLayout) getMainView().findViewById(R.id.vomit_container);
		trainedContainer = (RelativeLayout) getMainView().findViewById(R.id.traning_container);
		laxContainer = (RelativeLayout) getMainView().findViewById(R.id.lax_container);
		medicanContainer = (RelativeLayout) getMainView().findViewById(R.id.medican_container);
		otherContainer = (RelativeLayout) getMainView().findViewById(R.id.others_container);
		backButton = (ImageView) getMainView().findViewById(R.id.back_button_compensations);
		
		// One LayoutParams instance is shared by all five controls: wrap-content size,
		// right-aligned and vertically centred within its row.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// Switch exists from API 14 on, older versions get a ToggleButton
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			//Toggle button for compensations
			vomitSwitchButton = new Switch(getActivity());

			// The ids 0 to 4 are what onCheckedChanged switches on to pick the preference key, so
			// each control's id must stay matched to its key here.
			vomitSwitchButton.setId(0);

			vomitSwitchButton.setLayoutParams(params);

			vomitContainer.addView(vomitSwitchButton);

			// The saved state is applied before setListeners runs, so loading it does not fire
			// onCheckedChanged and neither writes preferences nor sends tracking events.
			vomitSwitchButton.setChecked(prefsHandler.getPrefrences("vomit", false));
			
			trainedSwitchButton = new Switch(getActivity());

			trainedSwitchButton.setId(1);

			trainedSwitchButton.setLayoutParams(params);

			trainedContainer.addView(trainedSwitchButton);

			trainedSwitchButton.setChecked(prefsHandler.getPrefrences("trained", false));
			
			laxSwitchButton = new Switch(getActivity());

			laxSwitchButton.setId(2);

			laxSwitchButton.setLayoutParams(params);

			laxContainer.addView(laxSwitchButton);

			laxSwitchButton.setChecked(prefsHandler.getPrefrences("laxermedel", false));
			
			medicanSwitchButton = new Switch(getActivity());

			medicanSwitchButton.setId(3);

			medicanSwitchButton.setLayoutParams(params);

			medicanContainer.addView(medicanSwitchButton);

			medicanSwitchButton.setChecked(prefsHandler.getPrefrences("medican", false));
			
			otherSwitchButton = new Switch(getActivity());

			otherSwitchButton.setId(4);

			otherSwitchButton.setLayoutParams(params);

			otherContainer.addView(otherSwitchButton);

			otherSwitchButton.setChecked(prefsHandler.getPrefrences("others", false));

		} else {

			// Same order of ids, containers and keys as the Switch branch, so onCheckedChanged
			// works unchanged for ToggleButtons.
			vomitToggleButton = new ToggleButton(getActivity());

			vomitToggleButton.setId(0);

			vomitToggleButton.setLayoutParams(params);

			vomitContainer.addView(vomitToggleButton);

			vomitToggleButton.setChecked(prefsHandler.getPrefrences("vomit", false));
			
			trainedToggleButton = new ToggleButton(getActivity());

			trainedToggleButton.setId(1);

			trainedToggleButton.setLayoutParams(params);

			trainedContainer.addView(trainedToggleButton);

			trainedToggleButton.setChecked(prefsHandler.getPrefrences("trained", false));
			
			laxToggleButton = new ToggleButton(getActivity());

			laxToggleButton.setId(2);

			laxToggleButton.setLayoutParams(params);

			laxContainer.addView(laxToggleButton);

			laxToggleButton.setChecked(prefsHandler.getPrefrences("laxermedel", false));
			
			medicanToggleButton = new ToggleButton(getActivity());

			medicanToggleButton.setId(3);

			medicanToggleButton.setLayoutParams(params);

			medicanContainer.addView(medicanToggleButton);

			medicanToggleButton.setChecked(prefsHandler.getPrefrences("medican", false));
			
			otherToggleButton = new ToggleButton(getActivity());

			otherToggleButton.setId(4);

			otherToggleButton.setLayoutParams(params);

			otherContainer.addView(otherToggleButton);

			otherToggleButton.setChecked(prefsHandler.getPrefrences("others", false));
			
		}
		
		// Must run after the widgets exist; calling it earlier would find null control fields.
		setListeners();
	}
	
	@SuppressLint("NewApi")
	private void setListeners(){
		backButton.setOnClickListener(this);
		
		// Uses the same API check as initialize, so it always reaches the family of widgets that
		// was actually created.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			vomitSwitchButton.setOnCheckedChangeListener(this);
			trainedSwitchButton.setOnCheckedChangeListener(this);
			laxSwitchButton.setOnCheckedChangeListener(this);
			medicanSwitchButton.setOnCheckedChangeListener(this);
			otherSwitchButton.setOnCheckedChangeListener(this);
		}else{
			vomitToggleButton.setOnCheckedChangeListener(this);
			trainedToggleButton.setOnCheckedChangeListener(this);
			laxToggleButton.setOnCheckedChangeListener(this);
			medicanToggleButton.setOnCheckedChangeListener(this);
			otherToggleButton.setOnCheckedChangeListener(this);
		}
	}
	
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Example: turning on the control in lax_container gives id 2, which stores true under
		// "laxermedel" and sends an event with the switched-on label; turning it off stores false
		// and sends the switched-off label.
		switch(buttonView.getId()){
		
		case 0:
			prefsHandler.setPrefrences("vomit", isChecked);
			((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "vomit", isChecked ? "Slå på" : "Slå av", "Lyckades", null);
			break;
			
		case 1:
			prefsHandler.setPrefrences("trained", isChecked);
			((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "trained", isChecked ? "Slå på" : "Slå av", "Lyckades", null);
			break;
			
		case 2:
			prefsHandler.setPrefrences("laxermedel", isChecked);
			((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "laxermedel", isChecked ? "Slå på" : "Slå av", "Lyckades", null);
			break;
			
		case 3:
			prefsHandler.setPrefrences("medican", isChecked);
			((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "medican", isChecked ? "Slå på" : "Slå av", "Lyckades", null);
			break;
			
		case 4:
			prefsHandler.setPrefrences("others", isChecked);
			((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "others", isChecked ? "Slå på" : "Slå av", "Lyckades", null);
			break;

		}

	}
	
	@SuppressLint("NewApi")
    private int getTotalUncheckedOptions(){
        int count = 1;

        if(vomitSwitchButton != null){
            count = vomitSwitchButton.isChecked() ? 0 : 1;
            count = trainedSwitchButton.isChecked() ? count : count + 1;
            count = laxSwitchButton.isChecked() ? count : count + 1;
            count = medicanSwitchButton.isChecked() ? count : count + 1;
            count = otherSwitchButton.isChecked() ? count : count + 1;
        }else{
            count = vomitToggleButton.isChecked() ? 0 : 1;
            count = trainedToggleButton.isChecked() ? count : count + 1;
            count = laxToggleButton.isChecked() ? count : count + 1;
            count = medicanToggleButton.isChecked() ? count : count + 1;
            count = otherToggleButton.isChecked() ? count : count + 1;
        }
        
        return count;
    }


	@Override
	public void onClick(View v) {
		
		// Only the back button is registered with this listener, so other ids are ignored.
		if(v.getId() == backButton.getId()){
			finish();
		}
		
	}
	
	@Override
	public void onDestroyView() {
		
		// Releases the lock taken in onCreateView before the view is torn down.
		getMainActivity().unlockDrawer();
		super.onDestroyView();
	}

}
