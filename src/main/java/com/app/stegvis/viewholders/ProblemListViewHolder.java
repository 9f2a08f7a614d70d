/*
 * Caches a problem row's single title TextView, found by id when the holder is constructed, and
 * exposes its text through a getter and a setter.
 */
package com.app.stegvis.viewholders;

import android.view.View;
import android.widget.TextView;

import com.app.stegvis.R;

public class ProblemListViewHolder {

    private TextView titleTextView;

    public ProblemListViewHolder(View view) {
        this.titleTextView = (TextView) view.findViewById(R.id.text_view_problem_list_row);
    }

    public String getTitle() {
        return titleTextView.getText().toString();
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

}
