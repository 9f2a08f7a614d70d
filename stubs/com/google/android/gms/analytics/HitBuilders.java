/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), written for this project:
 * the library is not served by any registry. It is not the library's code and has only the
 * members the app calls. The maps built here are plain key/value pairs read back through
 * Tracker.getSentHits().
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the hits a Tracker is sent.
 */
public class HitBuilders {

    public static final String KEY_TYPE = "type";
    public static final String KEY_SCREEN_NAME = "screenName";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_ACTION = "action";
    public static final String KEY_LABEL = "label";
    public static final String KEY_VALUE = "value";
    public static final String TYPE_SCREEN_VIEW = "screenview";
    public static final String TYPE_EVENT = "event";

    /**
     * A screen view; the tracker adds its current screen name when it is sent.
     */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put(KEY_TYPE, TYPE_SCREEN_VIEW);
            return hit;
        }
    }

    /**
     * An event; only the fields that were set are in the built map.
     */
    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put(KEY_TYPE, TYPE_EVENT);
        }

        public EventBuilder setCategory(String category) {
            hit.put(KEY_CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put(KEY_ACTION, action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put(KEY_LABEL, label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put(KEY_VALUE, Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
