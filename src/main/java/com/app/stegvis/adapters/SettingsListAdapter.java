/*
 * Lists plain string titles and reuses the problem-list view holder, so each title is bound the
 * same way a problem's behaviour text is.
 */
package com.app.stegvis.adapters;

import android.content.Context;
import android.view.View;

import com.app.stegvis.viewholders.ProblemListViewHolder;

import java.util.ArrayList;

/**
 * Adapter class for the settings list view.
 */
public class SettingsListAdapter extends SVBaseAdapter<String> {

    Context context;

    public SettingsListAdapter(Context context, ArrayList<String> titles, int resource) {
        super(context, titles, resource);
        this.context = context;
    }

    @Override
    public Object getViewHolder(View view) {
        return new ProblemListViewHolder(view);
    }

    @Override
    public View populateView(View view, String title) {

        // Each item is already the text to show, so no model lookup is needed.
        ProblemListViewHolder viewHolder = (ProblemListViewHolder) view.getTag();
        viewHolder.setTitle(title);
        return view;
    }
}
