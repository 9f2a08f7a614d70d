package com.app.stegvis.commans;

import android.content.Context;

import com.app.stegvis.R;

import java.util.Locale;

/**
 * App specific configuration values.
 */
public class Config {

    /**
     * Parameter to enable or disable logs. Helpful for debugging and
     * error handling.
     */
    public static final boolean ENABLE_LOGG = true;

    /**
     * Allowed image file extensions.
     */
    public static final String extensions[] = {
            "jpg", "png", "gif", "jpeg"};


    /**
     * Available language codes i.e english code and swedish code
     */
    public static final String english_code = Locale.ENGLISH.toString();
    /**
     * english_code is "en" via Locale.ENGLISH. The array order is English first, then Swedish.
     */
    public static final String swedish_code = "sv";
    public static final String[] languages_code_array = {english_code, swedish_code};

    /**
     * Lock code date format
     */
    public static final String LOCK_CODE_DATE_FORMAT = "yyyyMMdd";
    /**
     * This is the same pattern MyLogsAdapter uses to parse meal dates, so both must change
     * together.
     */
    public static final String DB_DATE_FORMAT = "dd-MM-yyyy";

    /**
     * Get weekly date format as per locale.
     */
    public static String getWeeklyDateFormat(Context context) {
        // These formats come from string resources, so they follow the current locale. The context
        // must not be null.
        return context.getResources().getString(R.string.weekly_date_format);
    }

    /**
     * return daily date format as per locale.
     */
    public static String getDailyDateFormat(Context context) {
        return context.getResources().getString(R.string.daily_date_format);
    }

    public static String getGraphDateFormat(Context context) {
        return context.getResources().getString(R.string.graph_date_format);
    }

}
