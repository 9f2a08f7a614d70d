/*
 * Builds the reminder settings screen. It adds two header rows, for detailed and for sound
 * reminders, and then one row per meal from the meals table. Each row gets a Switch on API 14 and
 * above, or a ToggleButton below that. Settings are preferences: "detail_reminder" and
 * "sound_reminder" hold booleans. Each meal uses its unconverted name plus "reminder" as a boolean
 * key and plus "reminder_time" as a minutes string defaulting to "00". The header rows are visible
 * only while at least one meal reminder is on, and this is checked again after every meal toggle.
 * Meal toggles and chosen times call Utils.refreshAllReminders after writing the preference.
 */
package com.app.stegvis.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.models.Meal;
import com.app.stegvis.views.NumberPickerDialogFragment;

import java.util.ArrayList;

public class ReminderFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private ImageView backButton;
    private PrefsHandler prefsHandler;
    private ArrayList<Meal> meals;
    private View mDetailReminderRow;
    private View mSoundReminderRow;
    /**
     * Kept so that initialize and the header builders can inflate rows without passing the
     * inflater along.
     */
    private LayoutInflater inflater;
    /**
     * Set in onAttach, which runs before onCreateView, and used to resolve meal display names. It
     * is cleared in onDetach.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.inflater = inflater;
        inflateMainLayout(inflater, R.layout.fragment_reminder, null);

        initialize();

        getMainActivity().lockDrawer();

        ((StegvisApplication) getActivity().getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Påminnelser");

        return getMainView();
    }


    @SuppressLint("NewApi")
    private void initialize() {

        // Must load before the header builders run, because they call isAnyReminderSet, which
        // loops over meals.
        meals = getData();
        prefsHandler = new PrefsHandler(getActivity());

        backButton = (ImageView) getMainView().findViewById(R.id.back_button_reminder_settings);
        backButton.setOnClickListener(this);

        TextView title = (TextView) getMainView().findViewById(R.id.title_reminder_settings);
        title.setText(getResources().getString(R.string.reminder));

        LinearLayout mainContainer = (LinearLayout) getMainView().findViewById(R.id.main_container);

        // The header rows are added to the container before the meal rows, so they sit above them.
        setReminderDetailAsHeader();

        setReminderSoundAsHeader();

        for (int i = 0; i < meals.size(); i++) {

            View v = inflater.inflate(R.layout.reminder_settings_row, null);

            mainContainer.addView(v);

            RelativeLayout toggleContainer = (RelativeLayout) v.findViewById(R.id.reminder_container);
            RelativeLayout timerContainer = (RelativeLayout) v.findViewById(R.id.reminder_timer_container);
            // The tag is the preference key prefix. Toggle and timer handlers read it back from
            // the timer row instead of keeping a list.
            timerContainer.setTag(meals.get(i).getUnConvertedMealName());

            TextView txt = (TextView) v.findViewById(R.id.text_view_settings_name);
            // Relies on the context field set in onAttach.
            txt.setText(meals.get(i).getMealName(context));


            setToggleButton(toggleContainer, timerContainer);

        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    private void setReminderDetailAsHeader() {

        LinearLayout mainContainer = (LinearLayout) getMainView().findViewById(R.id.main_container);

        mDetailReminderRow = inflater.inflate(R.layout.reminder_settings_row, null);

        mainContainer.addView(mDetailReminderRow);

        // Header rows hide the meal-name text and show their label in text_view_settings.
        mDetailReminderRow.findViewById(R.id.text_view_settings_name).setVisibility(View.GONE);

        RelativeLayout toggleContainer = (RelativeLayout) mDetailReminderRow.findViewById(R.id.reminder_container);

        TextView txt = (TextView) mDetailReminderRow.findViewById(R.id.text_view_settings);
        txt.setText(getResources().getString(R.string.detailed_reminder));

        setDetailToggleButton(toggleContainer);

        // Hidden when no meal reminder is on, including when the meals list is empty.
        boolean showAsHeader = isAnyReminderSet();
        showDetailReminderRow(showAsHeader);

    }

    private void showDetailReminderRow(boolean show) {

        mDetailReminderRow.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    private void setReminderSoundAsHeader() {

        LinearLayout mainContainer = (LinearLayout) getMainView().findViewById(R.id.main_container);

        mSoundReminderRow = inflater.inflate(R.layout.reminder_settings_row, null);

        mainContainer.addView(mSoundReminderRow);

        mSoundReminderRow.findViewById(R.id.text_view_settings_name).setVisibility(View.GONE);

        RelativeLayout toggleContainer = (RelativeLayout) mSoundReminderRow.findViewById(R.id.reminder_container);

        TextView txt = (TextView) mSoundReminderRow.findViewById(R.id.text_view_settings);
        txt.setText(getResources().getString(R.string.sound_reminder));

        setSoundToggleButton(toggleContainer);

        boolean showAsHeader = isAnyReminderSet();
        showSoundReminderRow(showAsHeader);

    }

    private void showSoundReminderRow(boolean show) {

        mSoundReminderRow.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    /**
     * Reads the stored "detail_reminder" value, adds one toggle widget to the given container and
     * sets its state. The listener is attached only after setChecked, so the initial state neither
     * writes the preference nor logs an event.
     */
    private void setDetailToggleButton(RelativeLayout relativeLayout) {

        boolean isDetailReminderOn = prefsHandler.getPrefrences("detail_reminder", false);

        Switch switchToggleButton;
        ToggleButton toggleButton;

        // Places the toggle at the right edge of the container, centered vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // Switch exists only from API 14 (ICE_CREAM_SANDWICH). Exactly one of the two widget
        // variables ends up non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            switchToggleButton = new Switch(getActivity());
            switchToggleButton.setLayoutParams(params);
            toggleButton = null;

            relativeLayout.addView(switchToggleButton);

            switchToggleButton.setChecked(isDetailReminderOn);

        } else {

            toggleButton = new ToggleButton(getActivity());
            toggleButton.setLayoutParams(params);
            switchToggleButton = null;

            relativeLayout.addView(toggleButton);

            toggleButton.setChecked(isDetailReminderOn);

        }

        if (switchToggleButton != null) {

            switchToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Every change is written at once, whether the switch is turned on or off.
                    prefsHandler.setPrefrences("detail_reminder", isChecked);
                    if (isChecked) {

                        ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra Detaljerade påminnelser",
                                "Slå på", "Lyckades", null);

                    } else {

                        ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra Detaljerade påminnelser",
                                "Slå av", "Lyckades", null);
                    }
                }
            });

        } else if (toggleButton != null) {

            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    prefsHandler.setPrefrences("detail_reminder", isChecked);
                    if (isChecked) {

                        ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra Detaljerade påminnelser",
                                "Slå på", "Lyckades", null);

                    } else {

                        ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra Detaljerade påminnelser",
                                "Slå av", "Lyckades", null);
                    }
                }
            });

        }


    }

    /**
     * Same structure as setDetailToggleButton, but it reads and writes the "sound_reminder" key.
     */
    private void setSoundToggleButton(RelativeLayout relativeLayout) {

        boolean isSoundReminderOn = prefsHandler.getPrefrences("sound_reminder", false);

        Switch switchToggleButton;
        ToggleButton toggleButton;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            switchToggleButton = new Switch(getActivity());
            switchToggleButton.setLayoutParams(params);
            toggleButton = null;

            relativeLayout.addView(switchToggleButton);

            switchToggleButton.setChecked(isSoundReminderOn);

        } else {

            toggleButton = new ToggleButton(getActivity());
            toggleButton.setLayoutParams(params);
            switchToggleButton = null;

            relativeLayout.addView(toggleButton);

            toggleButton.setChecked(isSoundReminderOn);

        }

        if (switchToggleButton != null) {

            switchToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    prefsHandler.setPrefrences("sound_reminder", isChecked);
                    if (isChecked) {

                        ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra Detaljerade påminnelser",
                                "Slå på", "Lyckades", null);

                    } else {

                        ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra Detaljerade påminnelser",
                                "Slå av", "Lyckades", null);
                    }
                }
            });

        } else if (toggleButton != null) {

            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    prefsHandler.setPrefrences("sound_reminder", isChecked);
                    if (isChecked) {

                        ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra Detaljerade påminnelser",
                                "Slå på", "Lyckades", null);

                    } else {

                        ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra Detaljerade påminnelser",
                                "Slå av", "Lyckades", null);
                    }
                }
            });

        }


    }

    /**
     * Returns true at the first meal whose reminder key is true, and false when none is set or
     * there are no meals.
     */
    private boolean isAnyReminderSet() {

        for (int i = 0; i < meals.size(); i++) {

            // For example, an unconverted name of "breakfast" gives the key "breakfastreminder".
            if (prefsHandler.getPrefrences(meals.get(i).getUnConvertedMealName() + "reminder", false)) {
                return true;
            }
        }

        return false;

    }

    private ArrayList<Meal> getData() {

        return StegVisDatabase.getInstance(getMainActivity()).getMealsTable().getObjectsList();
    }

    /**
     * toggleContainer receives the toggle. timerContainer is the timer row, whose tag is the key
     * prefix; it is visible only while the reminder is on.
     */
    private void setToggleButton(RelativeLayout toggleContainer, RelativeLayout timerContainer) {

        boolean isReminderOn = prefsHandler.getPrefrences(timerContainer.getTag() + "reminder", false);

        Switch switchToggleButton;
        ToggleButton toggleButton;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // The timer row is shown only while the reminder is on, with the stored minutes. A stored
        // "15" displays as "15 " followed by the mins string, and a missing value shows "00".
        if (isReminderOn) {
            timerContainer.setVisibility(View.VISIBLE);
            TextView txt = (TextView) timerContainer.findViewById(R.id.text_view_timer_value);
            setTimerText(txt, prefsHandler.getPrefrences(timerContainer.getTag() + "reminder_time", "00"));
        } else {
            timerContainer.setVisibility(View.GONE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            switchToggleButton = new Switch(getActivity());
            switchToggleButton.setLayoutParams(params);
            toggleButton = null;

            toggleContainer.addView(switchToggleButton);

            // setChecked runs before setListeners attaches this fragment as listener, so the
            // initial state does not trigger onCheckedChanged.
            switchToggleButton.setChecked(isReminderOn);

        } else {

            toggleButton = new ToggleButton(getActivity());
            toggleButton.setLayoutParams(params);
            switchToggleButton = null;

            toggleContainer.addView(toggleButton);

            toggleButton.setChecked(isReminderOn);

        }


        setListeners(timerContainer, switchToggleButton, toggleButton);
    }

    @SuppressLint("NewApi")
    private void setListeners(View timerContainer, Switch switchToggleButton, ToggleButton toggleButton) {

        // A click on the timer row goes to onClick, which opens the number picker for that row.
        timerContainer.setOnClickListener(this);

        if (switchToggleButton != null) {

            switchToggleButton.setOnCheckedChangeListener(this);

        } else if (toggleButton != null) {

            toggleButton.setOnCheckedChangeListener(this);

        }

    }

    /**
     * Shared by every meal toggle. It finds the toggle's row by going up two parents (toggle, then
     * reminder_container, then the row root), so it depends on reminder_container being a direct
     * child of the row's root view.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        View row = (View) buttonView.getParent().getParent();

        RelativeLayout timer = (RelativeLayout) row.findViewById(R.id.reminder_timer_container);

        // The preference is written before refreshAllReminders runs in either branch.
        prefsHandler.setPrefrences(timer.getTag() + "reminder", isChecked);
        if (isChecked) {

            timer.setVisibility(View.VISIBLE);

            TextView txt = (TextView) timer.findViewById(R.id.text_view_timer_value);
            // Shows the stored time when a reminder is switched on, just as the row does when it
            // is built.
            setTimerText(txt, prefsHandler.getPrefrences(timer.getTag() + "reminder_time", "00"));

            Utils.refreshAllReminders(getActivity());

            ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra",
                    "Slå på", "Lyckades", null);

        } else {

            timer.setVisibility(View.GONE);

            Utils.refreshAllReminders(getActivity());
            ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Ändra",
                    "Slå av", "Lyckades", null);
        }

        // A single result drives both header rows, so they are always shown or hidden together.
        boolean showAsHeader = isAnyReminderSet();

        showDetailReminderRow(showAsHeader);
        showSoundReminderRow(showAsHeader);

    }

    /**
     * v is a meal's timer row; its tag gives the key prefix. The label is updated, the time string
     * is stored under prefix + "reminder_time", and then the reminders are refreshed.
     */
    public void onTimeSelected(View v, String time) {

        TextView txt = (TextView) v.findViewById(R.id.text_view_timer_value);
        setTimerText(txt, time);

        prefsHandler.setPrefrences(v.getTag() + "reminder_time", time);
        Utils.refreshAllReminders(getActivity());

    }

    private void setTimerText(TextView txt, String time) {
        // For example, a time of "30" becomes "30 " followed by the localized minutes string.
        txt.setText(time + " " + getResources().getString(R.string.mins));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_button_reminder_settings:

                finish();
                break;

            case R.id.reminder_timer_container:

                // Hands this fragment and the tapped timer row to the picker dialog.
                new NumberPickerDialogFragment(this, v).show(getFragmentManager(), "NumberPicker");
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // Releases the drawer lock taken in onCreateView.
        getMainActivity().unlockDrawer();
        super.onDestroyView();
    }


}
