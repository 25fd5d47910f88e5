/*
 * Wraps one static Otto event bus for the app. All three notify methods post the same OttoEvent
 * type and each fills only its own fields, so a subscriber must check which field is set to tell
 * the events apart.
 */
package com.vellaza.utility;

import com.squareup.otto.Bus;
import com.vellaza.model.ModelDataPassing;

public class OttoManager {
    /**
     * Otto's default Bus checks that calls come from the main thread.
     */
    private static Bus bus = new Bus();

    private OttoManager() {
    }

    public static void register(Object obj) {
        bus.register(obj);
    }

    public static void unregister(Object obj) {
        bus.unregister(obj);
    }

    public static void notifyDataPassing(ModelDataPassing modelDataPassing) {
        OttoEvent ottoEvent = new OttoEvent();
        ottoEvent.modelDataPassing = modelDataPassing;
        bus.post(ottoEvent);

    }
    public static void notifyScrollPosition(int position, int from) {
        OttoEvent ottoEvent = new OttoEvent();
        ottoEvent.scrollPosition = position;
        ottoEvent.from = from;
        bus.post(ottoEvent);

    }

    public static void notifyReffer(String referrer) {
        OttoEvent ottoEvent = new OttoEvent();
        ottoEvent.referrer = referrer;
        bus.post(ottoEvent);

    }

    public static class OttoEvent {
        public ModelDataPassing modelDataPassing;
        /**
         * -1 marks an event that is not a scroll update. from stays 0 in events other than scroll
         * updates.
         */
        public int scrollPosition = -1;
        public String referrer;
        public int from;
    }

}
