/*
 * Shows a dialog asking the user to rate the app, with three buttons. Rate opens the app's store
 * page and sets the "dontshowagain" flag in the private "apprater" preferences. "No thanks" sets
 * the same flag without opening anything. "Remind later" only dismisses the dialog and leaves the
 * flag as it was.
 */
package com.app.stegvis.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.stegvis.R;

public class RateCustomDialogFragment extends DialogFragment implements View.OnClickListener {

    View rootView;
    /**
     * Created in onCreateView, so the click handlers can only write preferences after the view
     * exists.
     */
    SharedPreferences.Editor editor;

    public RateCustomDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rate_custom_dialog, container, false);

        // One editor is shared by the buttons, and commit() writes synchronously.
        editor = getActivity().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();

        rootView.findViewById(R.id.rate_button).setOnClickListener(this);
        rootView.findViewById(R.id.reminder_later_button).setOnClickListener(this);
        rootView.findViewById(R.id.no_thanks_button).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rate_button:

                // The market: scheme is handled by an installed store app. If no app can handle
                // it, startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.stegvis"));
                try {
                    getActivity().startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // No app store on the device: nothing opens, and the prompt still closes.
                }
                // The flag is set whether or not the store page opened.
                if(editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dismiss();
                break;

            case R.id.reminder_later_button:
                // Writes nothing, so the stored flag keeps its earlier value.
                dismiss();
                break;

            case R.id.no_thanks_button:
                if(editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dismiss();
                break;

        }

    }
}
