/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), written for this project:
 * the library is not served by any registry. It is not the library's code and has only the
 * members the app calls. Nothing is sent anywhere; the hits stay in each Tracker (see
 * Tracker.getSentHits()).
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * One instance per process, handing out trackers.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A new tracker, keeping its own hits; the property id is not used.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
