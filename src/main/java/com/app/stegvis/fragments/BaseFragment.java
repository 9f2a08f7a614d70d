/*
 * Gives fragments a typed link to MainActivity, a single stored root view and a finish action,
 * plus static helpers that show alert dialogs. The activity link exists only between onAttach and
 * onDetach, so subclasses use getMainActivity in callbacks that fall inside that span. Subclasses
 * inflate their layout through inflateMainLayout and then look up views on getMainView. All
 * showAlert overloads share one static dialog slot, so a new alert replaces any that is still on
 * screen, whichever fragment opened it.
 */
package com.app.stegvis.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.stegvis.R;
import com.app.stegvis.activities.MainActivity;

public class BaseFragment extends Fragment
{

    private MainActivity mainActivity;
    private View mainView;
    /**
     * Static, so it is shared by every fragment instance; it holds the most recently created alert
     * and is only used to dismiss that alert when the next one is shown.
     */
    static AlertDialog alertDialog;

    public void setMainActivity(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public MainActivity getMainActivity()
    {
        return mainActivity;
    }

    public View getMainView()
    {
        return mainView;
    }

    public void setMainView(View mainView)
    {
        this.mainView = mainView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Assumes the host is a MainActivity; attaching to any other activity fails with a
        // ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so getMainActivity returns null after detach; calling finish then would throw a
        // NullPointerException.
        mainActivity = null;
    }

    public final void finish()
    {
        // Removes the top back stack entry rather than this fragment directly, then hides the
        // keyboard that an entry form may have left open.
        mainActivity.getSupportFragmentManager().popBackStack();
        mainActivity.hideSoftKeyboard();

    }

    /**
     * inflate the UI according to layoutResId
     */

    protected View inflateMainLayout(LayoutInflater inflater, int layoutResId, ViewGroup root)
    {
        // Inflated with no parent, and the result is kept as the main view that getMainView
        // returns and that onCreateView implementations hand back.
        View mainView = inflater.inflate(layoutResId, null);
        this.setMainView(mainView);

        return mainView;
    }

    public static void showAlert(Context context, String title, String msg) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertDialog = alertBuilder.create();

        // A blank or whitespace-only title leaves the dialog without a title; a null title throws.
        if (title.trim().length() != 0) {
            alertBuilder.setTitle(title);
        }
        alertBuilder.setMessage(msg);
        // This overload stays cancelable, and its Ok button only closes the dialog.
        alertBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    public static void showAlert(Context context, String title, String msg, DialogInterface.OnClickListener onCkickListener)
    {
        if (alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertDialog = alertBuilder.create();

        if (title.trim().length() != 0)
        {
            alertBuilder.setTitle(title);
        }
        // Non-cancelable, so back presses and outside taps do not close it; only the Ok button
        // does, running the caller's listener.
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(msg);
        alertBuilder.setNeutralButton("Ok", onCkickListener);

        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    public static void showAlert(Context context, String title, String msg, String buttonText,
            DialogInterface.OnClickListener onCkickListener)
    {
        if (alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertDialog = alertBuilder.create();

        if (title.trim().length() != 0)
        {
            alertBuilder.setTitle(title);
        }
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(msg);
        alertBuilder.setNeutralButton(buttonText, onCkickListener);

        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    public static void showAlert(Context context, String title, String msg, String positiveText,
            DialogInterface.OnClickListener onPositveCkickListener, String negativeText,
            DialogInterface.OnClickListener onNegativeCkickListener)
    {
        if (alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertDialog = alertBuilder.create();

        if (title.trim().length() != 0)
        {
            alertBuilder.setTitle(title);
        }
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(msg);
        // The caller chooses both button labels and listeners, and either button closes the
        // dialog.
        alertBuilder.setPositiveButton(positiveText, onPositveCkickListener);
        alertBuilder.setNegativeButton(negativeText, onNegativeCkickListener);

        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Show error alert dialog
     *
     * @param context
     *            Activity
     */
    public static void showAlert(Activity context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertDialog = alertBuilder.create();
        // Title and message come from string resources rather than from arguments.
        alertBuilder.setTitle(R.string.error);
        alertBuilder.setMessage(R.string.generic_failure);
        alertBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }

        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }
}
