// Stand-in for the communication part of the maker's separate analytics SDK module (pganalytics),
// which no registry serves: keeps the headers that go with analytics uploads.
package com.bralanor.pganalytics.communication;

import java.util.HashMap;

public final class PGAnalyticsEventHandler {
    private static volatile HashMap<String, String> commonHeaderMap = new HashMap<>();

    private PGAnalyticsEventHandler() {
    }

    public static void setCommonHeaderMap(HashMap<String, String> headers) {
        commonHeaderMap = new HashMap<>(headers);
    }
}
