/*
 * Shows each Problem as a single-title row using its behaviour text. SVBaseAdapter inflates the
 * row and attaches a ProblemListViewHolder before populateView runs.
 */
package com.app.stegvis.adapters;

import android.content.Context;
import android.view.View;

import com.app.stegvis.models.Problem;
import com.app.stegvis.viewholders.ProblemListViewHolder;

import java.util.ArrayList;

/**
 * Adapter class for Problem List view.
 */
public class ProblemListViewAdapter extends SVBaseAdapter<Problem> {

    Context context;

    public ProblemListViewAdapter(Context context, ArrayList<Problem> problems, int resource) {
        super(context, problems, resource);
        this.context = context;
    }

    @Override
    public Object getViewHolder(View view) {
        return new ProblemListViewHolder(view);
    }

    @Override
    public View populateView(View view, Problem problem) {

        // The tag holds the holder that the base adapter attached when this row was first
        // inflated.
        ProblemListViewHolder viewHolder = (ProblemListViewHolder) view.getTag();
        viewHolder.setTitle(problem.getBehaviour());
        return view;
    }
}
