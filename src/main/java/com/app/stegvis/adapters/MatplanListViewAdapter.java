/*
 * Binds each meal-plan entry to a row whose title joins the meal's time span and its localized
 * name, with the meal's comment beneath it; SVBaseAdapter creates and recycles the rows.
 */
package com.app.stegvis.adapters;

import android.content.Context;
import android.view.View;

import com.app.stegvis.models.Meal;
import com.app.stegvis.viewholders.MatplanListViewHolder;

import java.util.ArrayList;

/**
 * Adapter class for the meal plan list view.
 */
public class MatplanListViewAdapter extends SVBaseAdapter<Meal> {

    Context context;

    public MatplanListViewAdapter(Context context, ArrayList<Meal> meals, int resource) {
        super(context, meals, resource);
        this.context = context;
    }

    @Override
    public Object getViewHolder(View view) {
        return new MatplanListViewHolder(view);
    }

    @Override
    public View populateView(View view, Meal meal) {

        MatplanListViewHolder viewHolder = (MatplanListViewHolder) view.getTag();
        // For example, start "08:00" and end "08:30" give "08:00 - 08:30  " followed by the name,
        // with two spaces before the name.
        viewHolder.setTitle(meal.getStartTime() + " - " + meal.getEndTime() + "  " + meal.getMealName(context));
        viewHolder.setComment(meal.getComment());
        return view;
    }
}
