/*
 * Kinds of deep-link destination; RouterFactory builds a separate router class for each constant.
 */
package bralanor.PGDeeplink.router;

public enum DeepLinkRouteType {
    RESET_PASSWORD,
    WEB_VIEW_OVERLAY,
    WEB_VIEW_FULL_SCREEN,
    ADD_CASH,
    ROYAL_ENTRY,
    NEW_GEO_DEMO,
    NEW_GEO_TUTORIAL,
    MYC,
    LOBBY,
    UPGRADE,
    CONFIRM_EMAIL,
}
