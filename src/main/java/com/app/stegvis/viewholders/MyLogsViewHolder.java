/*
 * Gives typed setters over one log row's views: text, images, background colors and visibility for
 * a main section and for an "UnPlaned" section. Every child view is looked up once per holder,
 * from the root kept by BaseViewHolder. Each setter writes straight to a single view.
 */
package com.app.stegvis.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.stegvis.R;

public class MyLogsViewHolder extends BaseViewHolder {

    /**
     * Field initializers run right after super(mainView) returns, so getMainView() already holds
     * the root when these lookups execute.
     */
    private TextView myLogsTitleUnPlaned = (TextView) getMainView().findViewById(R.id.myLogsTitleUnPlaned);
    private LinearLayout logsUnPlaendData = (LinearLayout) getMainView().findViewById(R.id.logsUnPlaendData);
    private View myLogsData = getMainView().findViewById(R.id.myLogsData);
    private View myLogsSideBar = getMainView().findViewById(R.id.myLogsSideBar);
    private ImageView myLogsStatus = (ImageView) getMainView().findViewById(R.id.myLogsStatus);
    private ImageView myLogsSmili = (ImageView) getMainView().findViewById(R.id.myLogsSmili);
    private ImageView myLogsArrow = (ImageView) getMainView().findViewById(R.id.myLogsArrow);
    private ImageView myLogsSmiliUnplaned = (ImageView) getMainView().findViewById(R.id.myLogsSmiliUnpla);
    private TextView myLogsTime = (TextView) getMainView().findViewById(R.id.myLogsTime);
    private TextView myLogsTitle = (TextView) getMainView().findViewById(R.id.myLogsTitle);
    private TextView myLogsComments = (TextView) getMainView().findViewById(R.id.myLogsComments);
    private TextView myLogsMood = (TextView) getMainView().findViewById(R.id.myLogsMood);
    /**
     * Looks up the same id as myLogsTitleUnPlaned, so setTitleUnPlan and setLogsTitleUnPlaned both
     * change one TextView and the last call wins.
     */
    private TextView myLogsTitleLexat = (TextView) getMainView().findViewById(R.id.myLogsTitleUnPlaned);
    private TextView myLogsTimeUplaned = (TextView) getMainView().findViewById(R.id.myLogsTimeUplaned);
    private TextView myLogsCommentUplaned = (TextView) getMainView().findViewById(R.id.myLogsCommentUplaned);

    public MyLogsViewHolder(View mainView) {
        super(mainView);
    }

    public void setCommentUnPlaned(String text) {
        myLogsCommentUplaned.setText(text);
    }

    public void setLogsTitleUnPlaned(String text) {
        myLogsTitleUnPlaned.setText(text);
    }

    public void setLogsTimeUplaned(String text) {
        myLogsTimeUplaned.setText(text);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; GONE also frees the
     * section's space in the layout.
     */
    public void setUnPlanedDataVisisbility(int visibility) {
        logsUnPlaendData.setVisibility(visibility);
    }

    public void setTitleUnPlan(String text) {
        myLogsTitleLexat.setText(text);
    }

    /**
     * Expects a packed ARGB color int, not a color resource id.
     */
    public void setLogasDataBGColor(int color) {
        myLogsData.setBackgroundColor(color);
    }

    public void setLogasDataVisibility(int visibility) {
        myLogsData.setVisibility(visibility);
    }

    public void setEatingMood(String eatingMood) {
        myLogsMood.setText(eatingMood);
    }

    public void setLogsSidbarColor(int color) {
        myLogsSideBar.setBackgroundColor(color);
    }

    /**
     * Expects a drawable resource id, which setImageResource loads and decodes on the UI thread.
     */
    public void setLogsStatusImage(int drawableImage) {
        myLogsStatus.setImageResource(drawableImage);
    }

    public void setLogsArrowImage(int drawableImage) {
        myLogsArrow.setImageResource(drawableImage);
    }

    public void setLogsSmiliImage(int drawableImage) {
        myLogsSmili.setImageResource(drawableImage);
    }

    public void setLogsTime(String time) {
        myLogsTime.setText(time);
    }

    public void setLogsTitle(String title) {
        myLogsTitle.setText(title);
    }

    public void setLogsComments(String comments) {
        myLogsComments.setText(comments);
    }

    public void setUnplaneImage(int resourceId) {
        myLogsSmiliUnplaned.setImageResource(resourceId);
    }

}
