package com.shuwen.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the Shuwen analytics SDK: events are kept in memory (readable through
// getRecordedEvents) and nothing is uploaded.
public class SHWAnalytics {
    private static final List<Event> EVENTS = new ArrayList<>();

    public static synchronized void recordEvent(String key, Map<String, String> properties, boolean isImmediateReport) {
        EVENTS.add(new Event(key, properties == null ? new HashMap<String, String>() : new HashMap<>(properties), isImmediateReport));
    }

    /** Stand-in only: the events recorded so far, oldest first. */
    public static synchronized List<Event> getRecordedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(EVENTS));
    }

    public static class Event {
        public final String key;
        public final Map<String, String> properties;
        public final boolean immediate;
        public final long time = System.currentTimeMillis();

        Event(String key, Map<String, String> properties, boolean immediate) {
            this.key = key;
            this.properties = properties;
            this.immediate = immediate;
        }
    }
}
