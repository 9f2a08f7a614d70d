/*
 * Edits one Problem record through five text fields: they start blank for a new entry, or filled
 * in when the fragment is built with an existing Problem. onCreateView inflates the layout, wires
 * the views in initialize and locks the navigation drawer, and onDestroyView unlocks it again.
 * Save needs a non-empty behaviour field. It copies the trimmed text into the Problem, creating
 * one if there is none, writes it through the problems table and closes the screen. Cancel asks
 * for confirmation only when the shown text differs from the stored Problem, or always when there
 * is no Problem yet.
 */
package com.app.stegvis.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.models.Problem;

public class ProblemDetailFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Null means save creates a new Problem. Otherwise this same instance is changed in place by
     * its setters and then passed to the table.
     */
    private Problem problemData = null;
    private TextView saveButtonTextview;
    private TextView cancelButtonTextView;
    private EditText trigger;
    private EditText behaviour;
    private EditText stConsequences;
    private EditText ltConsequences;
    private EditText whatICanDo;
    /**
     * Cached in onCreateView and used for the alert dialogs and for database access.
     */
    private Activity activity;

    public ProblemDetailFragment() {
        problemData = null;
    }

    public ProblemDetailFragment(Problem data) {
        this.problemData = data;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // initialize reads its views from getMainView, so it must run after this inflation.
        inflateMainLayout(inflater, R.layout.fragment_problem_detail, null);

        initialize();
        // Paired with unlockDrawer in onDestroyView, so the drawer stays locked only while this
        // form's view exists.
        getMainActivity().lockDrawer();
        ((StegvisApplication) getActivity().getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Problemlösning lägg till");

        return getMainView();

    }

    private void initialize() {

        View mainView = getMainView();
        trigger = (EditText) mainView.findViewById(R.id.trigger_problem_details);
        behaviour = (EditText) mainView.findViewById(R.id.behaviour_problem_details);
        stConsequences = (EditText) mainView.findViewById(R.id.st_consequences_problem_details);
        ltConsequences = (EditText) mainView.findViewById(R.id.lt_consequences_problem_details);
        whatICanDo = (EditText) mainView.findViewById(R.id.what_can_i_do_problem_details);

        cancelButtonTextView = (TextView) mainView.findViewById(R.id.cancel_button_problem);
        saveButtonTextview = (TextView) mainView.findViewById(R.id.save_button_problem);

        cancelButtonTextView.setOnClickListener(this);
        saveButtonTextview.setOnClickListener(this);

        // For a new entry the fields keep the layout's initial content.
        if (problemData != null) {
            setFields();
        }
    }

    private void setFields() {

        trigger.setText(problemData.getTriggers());
        behaviour.setText(problemData.getBehaviour());
        stConsequences.setText(problemData.getShortTermConsequences());
        ltConsequences.setText(problemData.getLongTermConsequences());
        whatICanDo.setText(problemData.getWhatCanIDo());

    }


    private void onSaveButtonClicked() {

        // Trimming makes whitespace-only input count as empty: "   " becomes "" and shows the
        // alert instead of saving.
        String mBehaviour = behaviour.getText().toString().trim();

        if (mBehaviour.isEmpty()) {
            showAlert(activity, getResources().getString(R.string.empty_field), getResources().getString(R.string.empty_behaviour_message));
        } else {

            // All fields are stored trimmed, and only after validation passes. An invalid form
            // leaves the object's values unchanged, and a new one is only created here.
            if (problemData == null) {
                problemData = new Problem();
            }
            problemData.setTriggers(trigger.getText().toString().trim());
            problemData.setBehaviour(mBehaviour);
            problemData.setShortTermConsequences(stConsequences.getText().toString().trim());
            problemData.setLongTermConsequences(ltConsequences.getText().toString().trim());
            problemData.setWhatCanIDo(whatICanDo.getText().toString().trim());

            // Both new and edited problems go through this same update call.
            StegVisDatabase.getInstance(activity).getProblemsTable().update(problemData);
            finish();

            ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Lägg till problem",
                    "Spara", "Lyckades", null);

        }

    }

    private void onCancelButtonClicked() {

        if (isAnyThingChanged()) {

            showAlert(activity, getResources().getString(R.string.cancel), getResources().getString(R.string.cancel_conformation),
                    getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        } else {
            finish();
        }

    }


    /**
     * Compares the raw, untrimmed field text with the stored values, so a stored "walk" against a
     * field showing "walk " counts as a change. With no Problem it returns true even when every
     * field is empty, so cancelling a new form always asks first.
     */
    private boolean isAnyThingChanged() {

        if (problemData != null) {

            if (!problemData.getTriggers().equals(trigger.getText().toString())
                    || !problemData.getBehaviour().equals(behaviour.getText().toString())
                    || !problemData.getShortTermConsequences().equals(stConsequences.getText().toString())
                    || !problemData.getLongTermConsequences().equals(ltConsequences.getText().toString())
                    || !problemData.getWhatCanIDo().equals(whatICanDo.getText().toString())) {

                return true;

            } else {

                return false;
            }


        } else {

            return true;
        }

    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; any other id does
        // nothing.
        switch (v.getId()) {

            case R.id.cancel_button_problem:

                onCancelButtonClicked();
                break;

            case R.id.save_button_problem:

                onSaveButtonClicked();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // Releases the drawer lock taken in onCreateView before the view is torn down.
        getMainActivity().unlockDrawer();
        super.onDestroyView();
    }
}
