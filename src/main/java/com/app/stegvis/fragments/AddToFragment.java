/*
 * Offers a choice between logging something eaten and something done, and hands a new Meal, dated
 * with the controller's selected day, to the matching entry fragment. The view reads the same five
 * compensation preference keys that CompensationsFragment writes, and hides one button when none
 * of them is on. The navigation drawer is locked while the view exists and unlocked again in
 * onDestroyView.
 */
package com.app.stegvis.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.stegvis.R;
import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.models.Meal;

/**
 * Lets the user choose between adding something eaten or something done
 * 
 */
public class AddToFragment extends BaseFragment implements View.OnClickListener
{
    private PrefsHandler prefsHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        getMainActivity().lockOrientationToPortrait();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        prefsHandler = new PrefsHandler(getActivity());
        inflateMainLayout(inflater, R.layout.fragment_add_to, null);
        getMainView().findViewById(R.id.someThisIEat).setOnClickListener(this);
        getMainView().findViewById(R.id.someThisIMade).setOnClickListener(this);
        getMainView().findViewById(R.id.cancel_button_matplan).setOnClickListener(this);
        // Example: if only "trained" is on, areCompensationsAvaliable returns true and the button
        // stays visible; with all five off it is removed from the layout.
        if (!areCompensationsAvaliable())
        {
            getMainView().findViewById(R.id.till_button_matplan_detail).setVisibility(View.GONE);
        }
        getMainActivity().lockDrawer();
        return getMainView();
    }

    private void onCancelButtonClick()
    {
        // Pops this fragment off the back stack before switching to MyLogsFragment.
        finish();

        ((MainActivity) getActivity()).switchFragment(new MyLogsFragment(), false);
    }

    @Override
    public void onClick(View v)
    {
        Meal meal = null;
        BaseFragment fragment = null;
        // Start the Fragment according to id click
        switch (v.getId())
        {
        case R.id.someThisIEat:
            meal = createMealObject();
            fragment = new CreateEatingEntryFragment();
            Bundle bundle = new Bundle();
            // The eating entry gets the meal through its arguments under the key "meal", while the
            // doing entry below takes it through its constructor.
            bundle.putSerializable("meal", meal);
            fragment.setArguments(bundle);
            getMainActivity().switchFragment(fragment, false);
            break;

        case R.id.someThisIMade:
            meal = createMealObject();
            fragment = new CreateDoingEntryFragment(meal);
            getMainActivity().switchFragment(fragment, false);
            break;

        case R.id.cancel_button_matplan:
            onCancelButtonClick();
            break;
        }
    }

    public boolean areCompensationsAvaliable()
    {
        // The non-short-circuit | reads all five keys every time; the result is true when at least
        // one compensation is switched on, and each missing key counts as off.
        return prefsHandler.getPrefrences("vomit", false)
                | prefsHandler.getPrefrences("trained", false)
                | prefsHandler.getPrefrences("laxermedel", false)
                | prefsHandler.getPrefrences("medican", false)
                | prefsHandler.getPrefrences("others", false);
    }

    public Meal createMealObject()
    {
        Meal meal = new Meal();
        meal.setEatingMoode("");
        // The date is stored as text in day-month-year order with dashes, taken from the calendar
        // that the shared BaseController currently has selected.
        meal.setDate(Utils.convertDate(BaseController.getInstance(getMainActivity()).getSelectedCalender().getTime(),
                "dd-MM-yyyy"));
        return meal;
    }

    @Override
    public void onDestroyView()
    {
        getMainActivity().unlockDrawer();
        super.onDestroyView();
    }
}
