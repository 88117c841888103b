package bralanor.utils;

import java.util.List;
import java.util.Map;

import bralanor.PGDeeplink.configuration.DeepLinkRoute;

/**
 * The "royalEntryConfig" block of the remote configuration, read with Gson.
 */
public class RoyalEntryConfiguration {

    /**
     * Deep link routes of the royal entry buttons, by button name.
     */
    private Map<String, DeepLinkRoute> clickActionUrls;

    public TicketDescription ticketDescription;

    public Map<String, DeepLinkRoute> getClickActionUrls() {
        return clickActionUrls;
    }

    public static class TicketDescription {
        /**
         * Keyed by ticket type, "online" or "offline".
         */
        public Map<String, FlippedStateContent> flippedStateContentMap;
    }

    /**
     * Texts on the back of a flipped instalment ticket.
     */
    public static class FlippedStateContent {
        public List<String> payFullAmountSection;
        public List<String> payInstallmentsSection;
    }
}
