/*
 * Counts app launches in its own apprater preferences file and shows the rating dialog once there
 * have been at least 10 launches and 30 days have passed since the first recorded launch. A true
 * dontshowagain flag stops all counting and prompting, and this class only reads that flag.
 */
package com.app.stegvis.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;

import com.app.stegvis.fragments.RateCustomDialogFragment;

public class AppRater
{
    private final static long DAYS_UNTIL_PROMPT = 30; // Min number of days
    private final static long LAUNCHES_UNTIL_PROMPT = 10; // Min number of launches

    public static void app_launched(Context mContext, FragmentManager mFragmentManager)
    {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A value of 0 means no first launch has been stored, so this call records the current
        // time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The long constant keeps the arithmetic in long: 30 × 24 × 60 × 60 × 1000 =
            // 2,592,000,000 ms, which exceeds the int range. For example, a tenth launch on day 20
            // does not prompt, but a launch on day 31 does.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mFragmentManager);
            }
        }
        // Writes the count and the first-launch date synchronously, and does this whether or not
        // the dialog was shown.
        editor.commit();
    }

    /**
     * Shows the dialog without checking or updating any counter.
     */
    public static void showRateDialog(FragmentManager fragmentManager) {
        // ask permission
        RateCustomDialogFragment rateDialog = new RateCustomDialogFragment();
        rateDialog.show(fragmentManager, "CustomRateusDialog");
    }
}
