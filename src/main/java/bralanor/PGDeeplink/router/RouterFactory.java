/*
 * Maps each DeepLinkRouteType to a newly created router. Since every call builds a fresh object,
 * per-instance state such as LobbyRouter's query map starts empty for each routed link.
 */
package bralanor.PGDeeplink.router;

public class RouterFactory {

    public static Router createRouter(DeepLinkRouteType routeType) {

        Router router = null;

        // Switching on a null routeType throws NullPointerException, so callers must pass a
        // resolved type.
        switch (routeType) {
            case RESET_PASSWORD:
                router = new ResetPasswordRouter();
                break;

            case ADD_CASH:
                router = new AddCashRouter();
                break;

            case MYC:
                router = new MyCRouter();
                break;

            case ROYAL_ENTRY:
                router = new RoyalEntryRouter();
                break;

            case NEW_GEO_DEMO:
                router = new NewGeoDemoRouter();
                break;

            case NEW_GEO_TUTORIAL:
                router = new NewGeoTutorialRouter();
                break;

            case WEB_VIEW_OVERLAY:
                router = new WebViewOverlayRouter();
                break;

            case WEB_VIEW_FULL_SCREEN:
                router = new WebViewFullScreenRouter();
                break;

            case LOBBY:
                router = new LobbyRouter();
                break;

            case UPGRADE:
                router = new UpgradeRouter();
                break;

            case CONFIRM_EMAIL:
                router = new ConfirmEmailRouter();
                break;
        }

        // Null only for a type with no case here; RoutingManager.route calls setDLSource on the
        // result straight away, so a constant without a case would throw there.
        return router;
    }
}
