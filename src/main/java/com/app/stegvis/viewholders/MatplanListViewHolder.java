/*
 * Caches a row's title and comment TextViews, found once by id in the constructor, so an adapter
 * can read and write their text without repeated lookups.
 */
package com.app.stegvis.viewholders;

import android.view.View;
import android.widget.TextView;

import com.app.stegvis.R;

public class MatplanListViewHolder {

    private TextView titleTextView;
    private TextView commentTextView;

    /**
     * The view passed in must contain both ids, or the matching field stays null.
     */
    public MatplanListViewHolder(View view) {
        this.titleTextView = (TextView) view.findViewById(R.id.text_view_title_matplan_row);
        this.commentTextView = (TextView) view.findViewById(R.id.text_view_comment_matplan_row);
    }

    public String getTitle() {
        return titleTextView.getText().toString();
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public String getComment() {
        return commentTextView.getText().toString();
    }

    public void setComment(String comment) {
        commentTextView.setText(comment);
    }

}
