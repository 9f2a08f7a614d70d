/*
 * Keeps one lazily created analytics tracker per TrackerName for the whole process and offers two
 * helpers that send screen-view and event hits through it. Activities cast getApplication() to
 * this class and call trackScreen or trackEvent. Both go through getTracker, which builds and
 * caches the tracker on first use.
 */
package com.app.stegvis;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 *  This class used to track different screens of the application
 *  for analytics.
 */

public class StegvisApplication extends Application {

    String TAG = "StegvisApplication";
    public enum TrackerName {
        APP_TRACKER
    }
    private final String PROPERTY_ID = "UA-XXXXXXXX-X";
    /**
     * Filled and read only inside getTracker, so it is guarded by that method's lock.
     */
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so two threads asking for the same name at once share one Tracker rather than
     * each creating and storing its own; later calls return the cached instance.
     */
    @SuppressWarnings("deprecation")
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            switch (trackerId) {
                case APP_TRACKER:
                    t = analytics.newTracker(PROPERTY_ID);
                    break;

                default:
                    return null;
            }

            mTrackers.put(trackerId, t);
        }

        return mTrackers.get(trackerId);
    }

    public void trackScreen( TrackerName trackerName, String screenName) {
        Tracker t = getTracker(trackerName);
        // getTracker returns null for a name without a case in its switch, and then the hit is
        // dropped without error.
        if (t != null) {
            t.setScreenName(screenName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Use the  trackEvent method to send custom events, such as a button press.
     * @param value: optional event value
     */
    public void trackEvent (TrackerName trackerName, String category, String action, String label, Long value) {
        Tracker t = getTracker(trackerName);

        if (t != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(category);
            builder.setAction(action);
            // An empty or null label and a null value are left unset, so the hit may carry only
            // category and action; for example trackEvent(APP_TRACKER, "PIN", "Ange PIN", "",
            // null) sends neither label nor value.
            if (label != null && !label.isEmpty()) {
                builder.setLabel(label);
            }
            if (value != null) {
                builder.setValue(value);
            }
            t.send(builder.build());
        }
    }
}
