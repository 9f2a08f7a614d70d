/*
 * Renders one timeline row per logged meal and switches between two blocks inside the same row:
 * unplanned meals and activities use a compact block, and all other types use the regular log
 * block. The status icon, sidebar color and arrow depend on whether an eat time was recorded. When
 * none was, they depend on whether the planned slot lies before or after the moment the adapter
 * was built. That moment is captured once in the constructor and reused for every row.
 * getSmiliImage, handleDataTime and isDataPast are called only from populateView.
 */
package com.app.stegvis.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.app.stegvis.R;
import com.app.stegvis.fragments.MyLogsDetailFragment;
import com.app.stegvis.models.Meal;
import com.app.stegvis.viewholders.MyLogsViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Adapter class for the logs list view.
 */
public class MyLogsAdapter extends SVBaseAdapter<Meal> {

    private final String TAG = "MyLogsAdapter";
    private Context context;
    private int futureColor;
    private int pastColor;
    private String notSetYet;
    /**
     * Both "now" strings are fixed at construction, so every row compares against that moment
     * until a new adapter is created.
     */
    private String currentDateString;
    private String currentTimeString;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeformate;

    public MyLogsAdapter(Context context, ArrayList<Meal> meals, int resource) {
        super(context, meals, resource);
        this.context = context;
        // Formats, colors and the "now" strings are set up only when a context is given.
        if (context != null) {
            notSetYet = context.getResources().getString(R.string.my_logs_not_set);
            futureColor = context.getResources().getColor(R.color.custom_gray_dark);
            pastColor = context.getResources().getColor(R.color.custom_gray_line);
            Calendar c = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            timeformate = new SimpleDateFormat("HH:mm");
            currentDateString = dateFormat.format(c.getTime());
            // Hour and minute are joined without zero padding, so 9:05 becomes "9:5". The lenient
            // HH:mm parse in populateView still reads that as 09:05.
            currentTimeString = c.get(Calendar.HOUR_OF_DAY) + ":"
                    + c.get(Calendar.MINUTE);
        } else {
            Log.e(TAG, "context is null");
        }
    }

    @Override
    public void addAll(ArrayList<Meal> mealArrayList) {
        super.addAll(mealArrayList);
    }

    @Override
    public Object getViewHolder(View view) {
        return new MyLogsViewHolder(view);
    }

    @Override
    public View populateView(View view, Meal meal) {

        MyLogsViewHolder viewHolder = (MyLogsViewHolder) view.getTag();
        // A recorded eat time takes precedence. Without one, the planned start time is used both
        // for display and for the past/future check.
        String time = null;
        if (meal.getEatTime() == null || meal.getEatTime().isEmpty()) {
            time = meal.getStartTime();
            // For example, start "12:00" and end "12:30" show as "12:00-12:30".
            viewHolder.setLogsTime(meal.getStartTime() + "-" + meal.getEndTime());


        } else {
            time = meal.getEatTime();
            viewHolder.setLogsTime(meal.getEatTime());
        }
        viewHolder.setLogsComments(meal.getComment());
        viewHolder.setLogsTitle(meal.getMealName(view.getContext()));
        // This is the default arrow; handleDataTime swaps it for the plus icon when the slot is
        // still in the future.
        viewHolder.setLogsArrowImage(R.drawable.right_arrow);
        viewHolder.setEatingMood(meal.getEatingMoode(context));
        int smillyImage = getSmiliImage(meal);
        viewHolder.setLogsSmiliImage(smillyImage);
        // If any of the four parses throws, everything below is skipped, and the block visibility,
        // status image and sidebar color stay as the recycled row last had them.
        try {
            Date mealDate = dateFormat.parse(meal.getDate());
            Date currentDate = dateFormat.parse(currentDateString);
            Date mealTime = timeformate.parse(time);
            Date currentTime = timeformate.parse(currentTimeString);
            if (meal.getType() == Meal.LOG_TYPE_UN_PLANED || meal.getType() == Meal.LOG_TYPE_ACTIVITY) {
                viewHolder.setUnPlanedDataVisisbility(View.VISIBLE);
                viewHolder.setLogasDataVisibility(View.GONE);
                viewHolder.setLogsTimeUplaned(time);
                String comment = meal.getComment();
                // Keeps the first 20 characters and appends "...", so a 25-character comment shows
                // as 20 characters plus the ellipsis; null and short comments pass through
                // unchanged.
                if (comment != null && comment.length() > 20) {
                    viewHolder.setCommentUnPlaned(comment.substring(0, 20) + "...");
                } else {
                    viewHolder.setCommentUnPlaned(comment);
                }
                if (meal.getType() == Meal.LOG_TYPE_UN_PLANED) {
                    viewHolder.setTitleUnPlan("");
                    viewHolder.setUnplaneImage(smillyImage);
                    viewHolder.setLogsStatusImage(R.drawable.timeline_unplanned);
                }
                if (meal.getType() == Meal.LOG_TYPE_ACTIVITY) {
                    viewHolder.setTitleUnPlan(meal.getEatingMoode(context));
                    viewHolder.setLogsStatusImage(R.drawable.timeline_lightning);
                    viewHolder.setUnplaneImage(android.R.color.transparent);
                }
            } else {
                viewHolder.setUnPlanedDataVisisbility(View.GONE);
                viewHolder.setLogasDataVisibility(View.VISIBLE);
                if (meal.getType() == Meal.LOG_TYPE_OK) {
                    viewHolder.setLogsStatusImage(R.drawable.timeline_ok);
                } else {
                    viewHolder.setLogsStatusImage(R.drawable.timeline_notok);
                }
            }
            // The ok, not-ok, unplanned or activity icon set above stays only when an eat time
            // exists. Otherwise handleDataTime replaces it with the past or future icon.
            if (meal.getEatTime() != null && !meal.getEatTime().isEmpty()) {
                viewHolder.setLogsSidbarColor(pastColor);
                viewHolder.setLogsArrowImage(R.drawable.right_arrow);
            } else {
                handleDataTime(viewHolder, mealDate, currentDate, mealTime, currentTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Return the drawable resource id matching the meal's smiley index, or 0 if none matches.
     */
    private int getSmiliImage(Meal meal) {
        // The meal stores the smiley as an index, which is compared with the EmojiList ordinals:
        // VERY_SAD through VERY_HAPPY map in turn to emotion_0 through emotion_4. Any other index
        // returns 0.
        int smillyImage = meal.getSmiliImageResourceId();
        if (smillyImage == MyLogsDetailFragment.EmojiList.VERY_SAD.ordinal()) {
            smillyImage = R.drawable.emotion_0;
        } else if (smillyImage == MyLogsDetailFragment.EmojiList.SAD.ordinal()) {
            smillyImage = R.drawable.emotion_1;
        } else if (smillyImage == MyLogsDetailFragment.EmojiList.NORMAL.ordinal()) {
            smillyImage = R.drawable.emotion_2;
        } else if (smillyImage == MyLogsDetailFragment.EmojiList.HAPPY.ordinal()) {
            smillyImage = R.drawable.emotion_3;
        } else if (smillyImage == MyLogsDetailFragment.EmojiList.VERY_HAPPY.ordinal()) {
            smillyImage = R.drawable.emotion_4;
        } else {
            smillyImage = 0;
        }
        return smillyImage;
    }

    /**
     * Update list item UI as per user eaten data in past or future
     */
    private void handleDataTime(MyLogsViewHolder viewHolder, Date mealDate, Date currentDate, Date mealTime, Date currentTime) {
        // A past slot with no recorded eat time also has its mood text replaced by the "not set"
        // string.
        if (isDataPast(mealDate, currentDate, mealTime, currentTime)) {
            viewHolder.setLogsSidbarColor(pastColor);
            viewHolder.setLogsStatusImage(R.drawable.timeline_past);
            viewHolder.setEatingMood(notSetYet);
            viewHolder.setLogsArrowImage(R.drawable.right_arrow);
        } else {
            viewHolder.setLogsSidbarColor(futureColor);
            viewHolder.setLogsStatusImage(R.drawable.timeline_future);
            viewHolder.setLogsArrowImage(R.drawable.timeline_cell_plus);
        }
    }

    /**
     * Dates parsed with dd-MM-yyyy fall at midnight and times parsed with HH:mm share one base
     * day, so the date decides first and the time only breaks a tie. An equal time counts as past:
     * a meal today at 12:00 is past when now is 12:00 and future when now is 11:59.
     */
    private boolean isDataPast(Date mealDate, Date currentDate, Date mealTime, Date currentTime) {
        if (mealDate.before(currentDate)) {
            return true;
        } else if (mealDate.after(currentDate)) {
            return false;
        } else {
            if (mealTime.before(currentTime)
                    || mealTime.equals(currentTime)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
