/*
 * Settings screen that switches the PIN-code-on-login requirement on or off. Setup adds one on/off
 * button to the layout, sets it from the stored "pin_code_key" flag, and then attaches listeners.
 * Each user toggle opens PinCodeActivity for a result. onActivityResult stores or clears the PIN
 * and flag on success; on any other result it flips the button back. isCallForPinCode is shared by
 * the two callbacks so that flipping the button back does not open the PIN screen again. The
 * navigation drawer stays locked from onCreateView until onDestroyView.
 */
package com.app.stegvis.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.activities.PinCodeActivity;
import com.app.stegvis.helpers.PrefsHandler;

public class LoginSettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    private RelativeLayout reminderContainer;
    private TextView title;
    private TextView settingName;
    private ImageView backButton;
    /**
     * initialize creates exactly one of these two buttons and leaves the other null, so
     * setListeners and onActivityResult use whichever one is non-null.
     */
    private Switch switchButton = null;
    private ToggleButton toggleButton = null;
    /**
     * Request codes tell onActivityResult whether the PIN screen was opened to enable (1) or
     * disable (2) the requirement.
     */
    private final int REQUEST_CODE = 1;
    private final int REQUEST_CODE_Disable = 2;
    /**
     * When false, the next onCheckedChanged does nothing except reset this flag to true.
     * onActivityResult sets it to false just before it reverts the button, so the revert does not
     * start PinCodeActivity.
     */
    private boolean isCallForPinCode = true;

    private PrefsHandler prefsHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout must be inflated before initialize, because initialize looks up every view
        // through getMainView.
        inflateMainLayout(inflater, R.layout.fragment_login_settings, null);
        initialize();
        getMainActivity().lockDrawer();

        StegvisApplication application = (StegvisApplication)getActivity().getApplication();
        application.trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Inloggning");

        return getMainView();
    }

    @SuppressLint("NewApi")
    private void initialize() {
       prefsHandler = new PrefsHandler(getActivity());
       reminderContainer = (RelativeLayout)getMainView().findViewById(R.id.reminder_container);
       title = (TextView)getMainView().findViewById(R.id.title_reminder_settings);
       settingName = (TextView)getMainView().findViewById(R.id.text_view_settings_name);
       backButton = (ImageView)getMainView().findViewById(R.id.back_button_reminder_settings);

       title.setText(getResources().getString(R.string.loggin));
       settingName.setText(getResources().getString(R.string.request_pin_code));
       TextView loggin = (TextView)getMainView().findViewById(R.id.text_view_settings_login);
       loggin.setVisibility(View.VISIBLE);


       // These params place the button created below at the right edge of reminderContainer,
       // centred vertically.
       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       params.addRule(RelativeLayout.CENTER_VERTICAL);
       // Switch is only used from API 14; older devices get a ToggleButton with the same role.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
           switchButton = new Switch(getActivity());
           switchButton.setLayoutParams(params);
           reminderContainer.addView(switchButton);
           // The stored state is applied before setListeners runs, so restoring it does not fire
           // onCheckedChanged or open the PIN screen.
           switchButton.setChecked(prefsHandler.getPrefrences("pin_code_key", false));
       }else{
           toggleButton = new ToggleButton(getActivity());
           toggleButton.setLayoutParams(params);
           reminderContainer.addView(toggleButton);
           toggleButton.setChecked(prefsHandler.getPrefrences("pin_code_key", false));
       }

        setListeners();

    }

    @SuppressLint("NewApi")
    private void setListeners() {
        backButton.setOnClickListener(this);
        if(switchButton!=null)
        {
            switchButton.setOnCheckedChangeListener(this);
        }
        else
        {
            if(toggleButton !=null)
            {
                toggleButton.setOnCheckedChangeListener(this);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(isCallForPinCode){
            if(isChecked){
                // Checking opens the PIN screen in set mode ("is_set_pin_code" true,
                // REQUEST_CODE). Unchecking opens it with false and REQUEST_CODE_Disable.
                Intent intent = new Intent(getMainActivity(), PinCodeActivity.class);
                intent.putExtra("is_set_pin_code", true);
                startActivityForResult(intent, REQUEST_CODE);
            }else{
                Intent intent = new Intent(getMainActivity(), PinCodeActivity.class);
                intent.putExtra("is_set_pin_code", false);
                startActivityForResult(intent, REQUEST_CODE_Disable);
            }
        }else{
            isCallForPinCode = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){


            // On success the returned intent's extras are read for "pin_code". Only the enable
            // branch stores this value.
            String pinCode = data.getExtras().getString("pin_code");
            switch (requestCode) {
            case REQUEST_CODE:
                // Enabling saves both the flag and the PIN that the PIN screen returned.
                prefsHandler.setPrefrences("pin_code_key", true);
                prefsHandler.setPrefrences("pin_code", pinCode);

                ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,
                        "Beg\u00e4r PIN vid inloggning",	// Category
                        "Sl\u00e5 p\u00e5",		// Action
                        "Lyckades",		// Label
                        null);

                break;
            case REQUEST_CODE_Disable:
                // Disabling deletes the stored PIN and clears the flag, so the next onCreateView
                // shows the button unchecked.
                prefsHandler.remove("pin_code");
                prefsHandler.setPrefrences("pin_code_key", false);

                ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,
                        "Beg\u00e4r PIN vid inloggning",	// Category
                        "Sl\u00e5 av",		// Action
                        "Lyckades",		// Label
                        null);

                break;
            }

        }else{
            // Any result other than RESULT_OK puts the button back in its earlier state. For
            // example, the user turns it on and cancels. REQUEST_CODE sets isCallForPinCode false
            // and calls setChecked(false). That fires onCheckedChanged, which only sets the flag
            // back to true.
            CompoundButton compoundButton = null;
            if(switchButton == null){
                if(toggleButton !=null)
                    compoundButton = toggleButton;
            }else{
                compoundButton = switchButton;
            }
            switch (requestCode) {
            case REQUEST_CODE:
                isCallForPinCode = false;
                compoundButton.setChecked(false);
                break;
            case REQUEST_CODE_Disable:
                isCallForPinCode = false;
                compoundButton.setChecked(true);
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back_button_reminder_settings){
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the drawer lock taken in onCreateView before the view is torn down.
        getMainActivity().unlockDrawer();
        super.onDestroyView();
    }
}
