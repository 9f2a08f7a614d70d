/*
 * Lets the user pick English or Swedish. The radio group starts from the activity's current
 * language, each change of selection updates selectedLanguage, and save stores it under
 * "selected_language" and refreshes the activity. Back finishes without saving.
 */
package com.app.stegvis.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.helpers.PrefsHandler;

import java.util.Locale;

public class LanguageSettingsFragment extends BaseFragment implements View.OnClickListener {

	private TextView saveButtonTextview;
	private PrefsHandler prefsHandler;
	private ImageView backButton;
	private RadioGroup radioGroup;
	/**
	 * Holds a language code, either the value of Locale.ENGLISH.toString() or "sv"; it starts as
	 * the activity's current language.
	 */
	private String selectedLanguage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getMainActivity().lockOrientationToPortrait();
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateMainLayout(inflater, R.layout.fragment_language_settings, null);
		initialize();
		setFields();
		setListeners();
		getMainActivity().lockDrawer() ;
		((StegvisApplication) getActivity().getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER,
				"Ändra språk");
		return getMainView();
	}

	private void initialize() {
		prefsHandler = new PrefsHandler(getActivity());
		saveButtonTextview = (TextView) getMainView().findViewById(R.id.save_button_language_settings);
		backButton = (ImageView) getMainView().findViewById(R.id.back_button_language_settings);
		radioGroup = (RadioGroup) getMainView().findViewById(R.id.radio_group_language_settings);
		
	}

	private void setFields() {
		selectedLanguage = getMainActivity().getSelectedLanguage() ;

		// Any code other than these two leaves no button checked, and save then stores that code
		// unchanged.
		if (selectedLanguage.equalsIgnoreCase(Locale.ENGLISH.toString())) {
			radioGroup.check(R.id.english_radio_button);
		} else if(selectedLanguage.equalsIgnoreCase("sv")){
			radioGroup.check(R.id.swedish_radio_button);
		}
		
	}

	private void setListeners() {

		saveButtonTextview.setOnClickListener(this);
		backButton.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.english_radio_button:
					selectedLanguage = Locale.ENGLISH.toString();
					break;
				case R.id.swedish_radio_button:
					selectedLanguage = "sv";
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button_language_settings:
			finish();
			break;
		case R.id.save_button_language_settings:
			onSaveButtonClick();
			break;
		default:
			break;
		}
	}

	private void onSaveButtonClick() {
		
		// Saves even when the language is unchanged; the activity refresh is what applies the new
		// value.
		prefsHandler.setPrefrences("selected_language", selectedLanguage);
		getMainActivity().refreshActivity();
		((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,
				"Redigera språk", "Redigera", "Lyckades", null);

	}

	@Override
	public void onDestroyView() {
		// Releases the drawer lock taken in onCreateView.
		getMainActivity().unlockDrawer();
		super.onDestroyView();
	}
}
