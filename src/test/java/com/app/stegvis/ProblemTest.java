/*
 * Walks one problem through the problem list and its detail screen in a single test: an empty
 * start, a save refused for blank behaviour, discard questions on cancel, a first save, and then
 * an edit. The helpers read the list by asking its adapter for each row view directly, so rows are
 * compared as plain texts. The problems table is checked alongside the list to show that what is
 * listed is what was stored.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.fragments.ProblemDetailFragment;
import com.app.stegvis.fragments.ProblemFragment;
import com.app.stegvis.models.Problem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 16: problem solving, adding and editing problems, the empty-behaviour alert and the cancel question. */
public class ProblemTest extends AppTestCase {

    @Test
    public void addRefuseEmptyEditAndCancelProblems() {
        startMain();
        navigate(R.id.problems);
        assertEquals(ProblemFragment.class, current().getClass());
        // A fresh run starts with no problems.
        assertEquals(new ArrayList<String>(), rows());

        click(current().getView().findViewById(R.id.add_button_problem));
        assertEquals(ProblemDetailFragment.class, current().getClass());
        type(R.id.trigger_problem_details, "Stress");
        // A behaviour made only of spaces must be refused like an empty one.
        type(R.id.behaviour_problem_details, "   ");
        click(R.id.save_button_problem);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please describe the behaviour before saving.", shadowOf(alert).getMessage().toString());
        // Dismissing the alert must leave the table empty: nothing was saved.
        click(alert.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(0, StegVisDatabase.getInstance(app()).getProblemsTable().getObjectsList().size());
        // A refused save leaves it a new problem: cancel asks to discard.
        click(R.id.cancel_button_problem);
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to discard your changes?", shadowOf(discard).getMessage().toString());
        // "No" keeps the detail screen with its fields, so the trigger "Stress" is still filled in
        // for the save below.
        click(discard.getButton(AlertDialog.BUTTON_NEGATIVE));

        // This save stores both the earlier trigger and the new behaviour, but the list row shows
        // only the behaviour.
        type(R.id.behaviour_problem_details, "Skipped lunch");
        click(R.id.save_button_problem);
        assertEquals(ProblemFragment.class, current().getClass());
        assertEquals(List.of("Skipped lunch"), rows());

        // Editing: cancelling with a change asks first; "No" stays, "Yes" discards.
        openRow(0);
        // Reopening the row fills the fields from the stored problem, including the trigger that
        // the list does not show.
        assertEquals("Stress", ((EditText) current().getView().findViewById(R.id.trigger_problem_details)).getText().toString());
        type(R.id.behaviour_problem_details, "Skipped dinner");
        click(R.id.cancel_button_problem);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to discard your changes?", shadowOf(ask).getMessage().toString());
        click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(ProblemDetailFragment.class, current().getClass());
        click(R.id.cancel_button_problem);
        // "Yes" drops the typed "Skipped dinner", so the list still shows "Skipped lunch".
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Skipped lunch"), rows());

        // Without changes, cancel closes at once; a saved edit replaces the row.
        openRow(0);
        click(R.id.cancel_button_problem);
        assertEquals(ProblemFragment.class, current().getClass());
        openRow(0);
        type(R.id.behaviour_problem_details, "Skipped dinner");
        click(R.id.save_button_problem);
        // A saved edit must replace the row, not add one, so the table still holds exactly one
        // problem.
        assertEquals(List.of("Skipped dinner"), rows());
        List<Problem> stored = StegVisDatabase.getInstance(app()).getProblemsTable().getObjectsList();
        assertEquals(1, stored.size());
        // Both fields are joined with a space so one comparison checks trigger and behaviour
        // together.
        assertEquals("Stress Skipped dinner", stored.get(0).getTriggers() + " " + stored.get(0).getBehaviour());
    }

    /**
     * Sets the field's text directly in the current fragment's view, with no key events.
     */
    private void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
    }

    private ListView list() {
        return current().getView().findViewById(R.id.listView_problems);
    }

    private void openRow(int position) {
        ListView list = list();
        // performItemClick calls the list's item click listener directly, using the position also
        // as the row id, so no touch or layout is needed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        assertEquals(ProblemDetailFragment.class, current().getClass());
    }

    private List<String> rows() {
        ListView list = list();
        List<String> rows = new ArrayList<>();
        // Passing null as convertView builds a fresh row for each position, so the texts come from
        // the adapter's data and not from views on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.text_view_problem_list_row)).getText().toString());
        }
        return rows;
    }
}
