/*
 * The response body of the A/B path request; path stays -1 unless the response sets it.
 */
package bralanor.data.api;

public class ApiGetAbResponse {

    public AcrForAllChannels acrForAllChannels;

    public static class AcrForAllChannels {

        public static class Data {
            public boolean isAcrJourney;
        }

        public Data data;
        public long expId;
        public int path = -1;
    }
}
