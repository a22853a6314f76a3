// Stand-in for Google Analytics' hit builders: build a hit as the map of parameters that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    // Parameter names as in the Measurement Protocol.
    static final String HIT_TYPE = "&t";
    static final String CATEGORY = "&ec";
    static final String ACTION = "&ea";
    static final String LABEL = "&el";
    static final String VALUE = "&ev";

    private HitBuilders() {
    }

    /**
     * Unlike the library's EventBuilder, which extends HitBuilder with a generic set and custom
     * dimensions and metrics, this stub has only the event fields.
     */
    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put(HIT_TYPE, "event");
        }

        public EventBuilder(String category, String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            params.put(CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put(ACTION, action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put(LABEL, label);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put(VALUE, Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
