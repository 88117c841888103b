package bralanor.utils;

import java.util.ArrayList;

import bralanor.android.analytics.ClassicAnalyticsObj;

/**
 * Process-wide queue of classic analytics events waiting for AnalyticsWorker.
 */
public class AnalyticsQueue {

    private static AnalyticsQueue instance;

    private final ArrayList<ClassicAnalyticsObj> analyticsQueue = new ArrayList<>();

    private AnalyticsQueue() {
    }

    public static synchronized AnalyticsQueue getInstance() {
        if (instance == null) {
            instance = new AnalyticsQueue();
        }
        return instance;
    }

    public ArrayList<ClassicAnalyticsObj> getAnalyticsQueue() {
        return analyticsQueue;
    }
}
