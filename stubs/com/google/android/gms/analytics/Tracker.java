/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), written for this project:
 * the library is not served by any registry. It is not the library's code and has only the
 * members the app calls. Nothing is sent anywhere; the hits stay in each Tracker (see
 * getSentHits()).
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every hit it is sent, in order. A screen view hit (type "screenview") gets the screen name
 * last set with setScreenName under the key "screenName"; event hits keep what HitBuilders put in
 * them ("type" "event", "category", "action", "label", "value").
 */
public class Tracker {

    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (HitBuilders.TYPE_SCREEN_VIEW.equals(hit.get(HitBuilders.KEY_TYPE)) && screenName != null) {
            hit.put(HitBuilders.KEY_SCREEN_NAME, screenName);
        }
        sentHits.add(Collections.unmodifiableMap(hit));
    }

    /**
     * The hits sent so far, oldest first (a copy).
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}
