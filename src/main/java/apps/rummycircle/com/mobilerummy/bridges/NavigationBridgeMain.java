/*
 * Holds the session-teardown and deep-link entry points as one lazily created instance, and works
 * only through static state in other classes. EDSSocketBridge's process-message flag is the shared
 * switch: deep-link routing and logout set it to false, and clearDeepLinkData or a call to
 * handleDeepLink with no pending route sets it back to true. Logout runs in two parts.
 * logOutInBackgroundState clears stored preferences and session variables, and logoutPostExecute
 * drops cookies, network state and deep-link data. handleDeepLink routes a pending link, possibly
 * behind a location-permission prompt, and then launches a queued tutorial once.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.content.Context;
import android.net.Uri;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.PGDeeplink.DeepLinkConstants;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.configuration.DeepLinkRoute;
import bralanor.PGDeeplink.handler.DeepLinkHandler;
import bralanor.PGDeeplink.handler.DefaultDeepLinkHandler;
import bralanor.PGDeeplink.router.Router;
import bralanor.PGDeeplink.router.RouterFactory;
import bralanor.PGDeeplink.router.RoutingManager;
import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationModule;
import bralanor.network.NetworkManager;
import bralanor.permissions.PermissionEnums;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;

public class NavigationBridgeMain {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static NavigationBridgeMain navigationBridge = null;
	
	private  NavigationBridgeMain() {
	}
	
	public static NavigationBridgeMain getInstance() {
		 
		if(navigationBridge==null) {
			navigationBridge = new NavigationBridgeMain();
		}
		 
		return navigationBridge;
	} 

	/**
	 * Resets login-related globals: it marks the next login for post-login registration, sets the
	 * tutorial path to "IGD", wipes shared preferences and session variables, and stores 0 as the
	 * OTP user id.
	 */
	public void logOutInBackgroundState() {
		EdsMessageHandler.isPostLoginRegister = true ;
		NativeUtil.USER_TUTORIAL_PATH = "IGD";
		NativeUtil.clearSharedPrefs(AppSettings.getApplication());
		NativeUtil.clearUserSessionVars();
		PreferenceManager.getInstance(AppSettings.getApplication()).setUserIdForVerifyOtp(0L);
	}

	/**
	 * Tears down session state after a logout response. A non-null response also switches the
	 * active product flavor to "ralbetia". A null response leaves the flavor unchanged.
	 */
	public void logoutPostExecute(String resp) {
				
		NetworkUtils.getInstance( AppSettings.getApplication()).removeSessionCookie();
		NetworkManager.getInstance(AppSettings.getApplication(),false).cleanup();
		DeepLinkRepository.getInstance().clearDeepLinkData();
		// Stops handling EDS messages for the ended session until something sets the flag back to
		// true.
		EDSSocketBridge.setProcessMessageFlag(false);
		
		// The zone-message collection is cleared only when it exists.
		if(AddCashNativeCommunicationModule.getAddCashZoneMessage()!=null)
		AddCashNativeCommunicationModule.getAddCashZoneMessage().clear();

		if(resp != null){
			AppSettings.getApplication().setActiveProductFlavor("ralbetia");
		}
		NetworkUtils.getInstance( AppSettings.getApplication()).removeSessionCookie();

		// Clearing the cookies and other browsing data for re-logins to take place.
		NetworkManager.getInstance(AppSettings.getApplication(),false).cleanup();
	}

	public void setUnityActivityActiveMain(boolean isUnityActive) {
		NativeUtil.isUnityActivityActiveMain = isUnityActive;
	}
	
	/**
	 * Pauses EDS message handling while a deep link is pending and resumes it otherwise. When
	 * location permission is needed, routing is left to the permission request with the
	 * redeem-journey origin; otherwise the route runs at once.
	 */
	public void handleDeepLink() {
		if (RoutingManager.isDeepLinkRoutingNeeded(UnityActivity.app)) {
			//Stop the processing of incoming EDS messages when accessing deep link
			EDSSocketBridge.setProcessMessageFlag(false);
			if (RoutingManager.isLocationPermissionRequired()) {
				NavigationBridge.checkRuntimePermissionForDeeplink(PermissionEnums.PERMISSION_TYPE.LOCATION.ordinal(), PermissionEnums.RC_ORIGIN_IDS.RC_REDEEM_JOURNEY.show(), null, null, null, false);
			} else RoutingManager.route(UnityActivity.app);
		}
		else {
			//Resume processing of incoming EDS messages
			EDSSocketBridge.setProcessMessageFlag(true);
		}

		// The tutorial step runs whatever the routing branch did. Its URL is the tutorial constant
		// followed directly by tutorialEnd, then the tutorial_start and campaign_info query
		// parameters.
		if(NativeUtil.tutorialToBeLoaded){
			DeepLinkHandler deepLinkHandler = new DefaultDeepLinkHandler();

			DeepLinkRepository.getInstance().setDlSource("SWITCH_FROM_MEC");
			deepLinkHandler.handle(Uri.parse(DeepLinkConstants.TUTORIAL_DEEPLINK_URL +
					NativeUtil.tutorialEnd +
					"&tutorial_start=" + NativeUtil.tutorialStart +
					"&campaign_info=" + NativeUtil.getUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC")));

			// Removing the campaign variable and clearing the flag makes the tutorial launch once
			// rather than on every later call.
			NativeUtil.removeUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC");
			NativeUtil.tutorialToBeLoaded = false;
		}
	}

	/**
	 * Routes without the isDeepLinkRoutingNeeded check, pausing EDS handling first.
	 */
	public void routeDeepLinkData() {
		EDSSocketBridge.setProcessMessageFlag(false);
		RoutingManager.route(UnityActivity.app);
	}
	/**
	 * The counterpart of routing: it drops the pending link and resumes EDS message handling.
	 */
	public void clearDeepLinkData(){
		RoutingManager.clearDeepLinkData(UnityActivity.app);
		EDSSocketBridge.setProcessMessageFlag(true);
	}
	
	public void handleRoyalEntryIneligibility(){
		// The inferred URI must be non-null, since its campaign_info parameter is read directly
		// for the discard event.
		Uri dlData = DeepLinkRepository.getInstance().getInferredUri();
		NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed","deepLinking/deepLinkDiscarded", "",
				NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),
				"dl Royal Entry not eligible",
				"ROYAL_ENTRY_NOT_ELIGIBLE",
				String.valueOf(dlData),
				DeepLinkRepository.getInstance().getDlSource(),
				null,
				dlData.getQueryParameter("campaign_info"),null,null,null,null));
	}

    /**
     * Used by Unity to handle Royal Entry deep links - deeplinkName is a key in the Royal Entry
     * click action urls and canonicalView is used as the deep link source
     **/
    public void handleDeepLinkFromRoyalEntry(String deeplinkName, String canonicalView) {
        // deeplinkName must be a key in the configured click-action map, because the looked-up
        // route is dereferenced without a check.
        DeepLinkRoute deeplinkRoute = (DeepLinkRoute) NativeUtil.royalEntryConfiguration.getClickActionUrls().get(deeplinkName);

        Router router  = RouterFactory.createRouter(deeplinkRoute.getType());
        router.setDLSource(canonicalView);
        String deeplinkUrlString = deeplinkRoute.getUrl();
        // KYC URLs get the caller's view added with "&", so the configured URL must already carry
        // a query string. For example, "…/rcspa/kyc?a=1" with view "lobby" becomes
        // "…/rcspa/kyc?a=1&initiationPoint=lobby".
        if(deeplinkUrlString.contains("rcspa/kyc")){
            deeplinkUrlString+="&initiationPoint="+canonicalView;
        }
        // The router gets the application context through a weak reference rather than a strong
        // one.
        WeakReference<Context> contextWeakReference = new WeakReference<>(NativeUtil.getAppContext());
        router.route(Uri.parse(deeplinkUrlString),contextWeakReference);
    }

}
