/*
 * Decides whether a stored deep link should be handled from the current screen, and dispatches it.
 * isDeepLinkRoutingNeeded is the gate; route builds a router from the repository's type, gives it
 * the source, and runs it on the inferred URI. Both route and clearDeepLinkData drop the stored
 * link only when the screen matches the type. All shared state lives in the DeepLinkRepository
 * singleton.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

public class RoutingManager {

    /**
     * False when the link is marked to be discarded, when the repository holds nothing, or when
     * the type does not fit the screen.
     */
    public static boolean isDeepLinkRoutingNeeded(final Screen appScreen) {

        if (NativeUtil.getInstance().isDeepLinkToBeDiscarded())
            return false;

        DeepLinkRepository repository = DeepLinkRepository.getInstance();

        if (!repository.isDeepLinkDataAvailable())
            return false;

        DeepLinkRouteType type = repository.getType();
        return isValidDeepLinkTypeForCurrentScreen(appScreen, type);
    }

    public static void route(final Screen appScreen) {

        DeepLinkRepository repository = DeepLinkRepository.getInstance();

        DeepLinkRouteType type = repository.getType();

        Router router = RouterFactory.createRouter(type);

        // The screen is cast to Context, so any Screen passed in must also be a Context, or a
        // ClassCastException is thrown.
        WeakReference<Context> context = new WeakReference<Context>((Context) appScreen);

        router.setDLSource(DeepLinkRepository.getInstance().getDlSource());

        router.route(repository.getInferredUri(), context);

        // MYC links are cleared only on MEC_LOBBY and every other type only on LOBBY; e.g. a
        // RESET_PASSWORD link routed from LOGIN stays stored.
        if ((appScreen.getScreenType() == ScreenType.MEC_LOBBY && type == DeepLinkRouteType.MYC) || ((type != DeepLinkRouteType.MYC && appScreen.getScreenType() == ScreenType.LOBBY))) {
            DeepLinkRepository.getInstance().clearDeepLinkData();
        }

    }

    public static void clearDeepLinkData(Screen appScreen) {
        // Resets the location-permission flag on every call, even when the link itself is kept.
        DeepLinkRepository.getInstance().setLocationPermissionRequired(false);
        DeepLinkRouteType type = DeepLinkRepository.getInstance().getType();
        if ((appScreen.getScreenType() == ScreenType.MEC_LOBBY && type == DeepLinkRouteType.MYC) || ((type != DeepLinkRouteType.MYC && appScreen.getScreenType() == ScreenType.LOBBY))) {
            DeepLinkRepository.getInstance().clearDeepLinkData();
        }
    }

    public static boolean isLocationPermissionRequired() {
        return DeepLinkRepository.getInstance().isLocationPermissionRequired();
    }

    /**
     * Lobby-side routes match LOBBY or MEC_LOBBY screens; RESET_PASSWORD matches LOGIN or
     * REGISTRATION.
     */
    private static boolean isValidDeepLinkTypeForCurrentScreen(Screen appScreen,DeepLinkRouteType deepLinkRouteType)
    {
        ScreenType currentScreenType = appScreen.getScreenType();
        boolean matched = false;

        switch (deepLinkRouteType)
        {
            case ADD_CASH:
            case WEB_VIEW_FULL_SCREEN:
            case WEB_VIEW_OVERLAY:
            case NEW_GEO_DEMO:
            case NEW_GEO_TUTORIAL:
            case LOBBY:
            case MYC:
            case UPGRADE:
            case ROYAL_ENTRY:
                if(currentScreenType == ScreenType.LOBBY || currentScreenType == ScreenType.MEC_LOBBY) {
                    matched = true;
                }
                break;
            case RESET_PASSWORD:
                if(currentScreenType == ScreenType.LOGIN || currentScreenType == ScreenType.REGISTRATION) {
                    matched = true;
                }
                break;
            // CONFIRM_EMAIL has no case here, so it never passes this gate, even though
            // RouterFactory can build a router for it.
            default:
                break;
        }

        return matched;
    }

}
