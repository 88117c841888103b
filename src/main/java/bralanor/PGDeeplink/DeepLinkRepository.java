/*
 * Holds the state of the deep link being handled in the process and turns each raw incoming URI
 * into an inferred target URI plus a route type. Callers set the configuration and source, call
 * inferDeepLinkBasedOnConfiguration to subscribe, then push URIs through emitNewUri. The
 * subscriber matches host and path against the "rc" route map, stores the result on the singleton
 * and reports success or a discard reason through NativeUtil.trackEvents. Consumers check
 * isDeepLinkDataAvailable, read the inferred URI, type, orientation and parameter maps, and call
 * clearDeepLinkData when done. clearInstance tears down the subject and drops the singleton, so
 * the next getInstance builds a fresh, unsubscribed one.
 */
package bralanor.PGDeeplink;

import android.net.Uri;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.PGDeeplink.configuration.DeepLinkConfiguration;
import bralanor.PGDeeplink.configuration.DeepLinkRoute;
import bralanor.PGDeeplink.router.DeepLinkRouteType;
import bralanor.PGDeeplink.router.LobbyRouter;
import bralanor.utils.NativeUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Locale;
import java.util.Map;

import org.cocos2dx.javascript.AppSettings;

public class DeepLinkRepository {
    private static final String TAG = DeepLinkRepository.class.getSimpleName();

    /**
     * Lazily created by getInstance and set back to null by clearInstance.
     */
    private static DeepLinkRepository instance = null;

    /**
     * Passed as the source label into every tracking call the subscriber makes; cleared by
     * clearDeepLinkData.
     */
    private String dlSource;

    /**
     * While this is null the subscriber drops every URI without tracking anything.
     */
    private DeepLinkConfiguration configuration;

    /**
     * Set before any check, so it still holds the raw URI after an empty-path or unsupported-path
     * discard; only clearDeepLinkData resets it.
     */
    private Uri uri;

    /**
     * The target to open: the matched route's spaUrl, else its url, else the raw URI, possibly
     * with campaign_info appended.
     */
    private Uri inferredUri;

    private DeepLinkRouteType type;

    /**
     * Recomputed for every non-empty path handled under an "rc" config, but left alone by
     * clearDeepLinkData.
     */
    private boolean isLocationPermissionRequired = false;

    /**
     * Stored for readers only; the inference logic never reads this or the AppsFlyer-style map
     * below, and clearDeepLinkData nulls both.
     */
    private Map<String, String> branchParamMap;

    private Map<String, String> afParamMap;

    private boolean ignoreGameState = false;

    /**
     * A BehaviorSubject replays its latest value to a new subscriber, so a URI emitted before
     * inferDeepLinkBasedOnConfiguration subscribes is still processed.
     */
    private BehaviorSubject<Uri> deepLinkSubject = BehaviorSubject.create();

    /**
     * Only ever set to true by the subscriber when the matched route is marked portrait;
     * clearDeepLinkData resets it.
     */
    private boolean isPortrait = false;

    /**
     * Each call to inferDeepLinkBasedOnConfiguration adds another subscription here, and every
     * emitted URI runs through each of them.
     */
    public CompositeDisposable deepLinkSubjectDisposable = new CompositeDisposable();

    private DeepLinkRepository() {
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, the inner
     * test stops two threads that both saw null from building two instances. The Crashlytics
     * breadcrumbs are written only on the path where the outer test found null.
     */
    public static DeepLinkRepository getInstance() {
        if (instance == null) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, DeepLinkRepository:: getInstance started");
            synchronized (DeepLinkRepository.class) {
                if (instance == null) {
                    instance = new DeepLinkRepository();
                }
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, DeepLinkRepository:: getInstance ended");
        }
        return instance;
    }

    /**
     * Clears and disposes the subscriptions, then nulls the subject and the static instance; after
     * this the caller must fetch a new instance, set its configuration and subscribe again.
     */
    public void clearInstance() {
        if (instance != null) {
            deepLinkSubjectDisposable.clear();
            deepLinkSubjectDisposable.dispose();

            deepLinkSubject = null;
            deepLinkSubjectDisposable = null;
            instance = null;
        }
    }

    public Uri getURI() {
        return uri;
    }

    public Uri getInferredUri() {
        return inferredUri;
    }

    public DeepLinkRouteType getType() {
        return type;
    }

    public void setConfiguration(DeepLinkConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setDlSource(String dlSource) {
        this.dlSource = dlSource;

    }

    public void setIgnoreGameState(boolean ignoreGameState) {
        this.ignoreGameState = ignoreGameState;
    }

    public String getDlSource() {
        return dlSource;
    }

    public boolean getIgnoreGameState() {
        return ignoreGameState;
    }

    /**
     * Resets only the per-link state; configuration, the subject, the subscriptions and
     * isLocationPermissionRequired survive, and isDeepLinkDataAvailable returns false afterwards.
     */
    public void clearDeepLinkData() {
        this.type = null;
        this.inferredUri = null;
        this.uri = null;
        this.branchParamMap = null;
        this.dlSource = null;
        this.afParamMap = null;
        this.ignoreGameState = false;
        this.isPortrait = false;
    }

    /**
     * With no scheduler involved, the subscriber's accept runs synchronously on the calling thread
     * before this returns.
     */
    public void emitNewUri(Uri uri) {
        deepLinkSubject.onNext(uri);
    }

    public void setBranchParamMap(Map<String, String> branchParamMap) {
        this.branchParamMap = branchParamMap;
    }

    public void setAfParamMap(Map<String, String> afParamMap) {
        this.afParamMap = afParamMap;
    }

    public Map<String, String> getBranchParamMap() {
        return branchParamMap;
    }

    public Map<String, String> getAfParamMap() {
        return afParamMap;
    }

    /**
     * Returns "landscape" unless the last matched route set isPortrait.
     */
    public String getOrientationForWebView() {
        String orientation = "landscape";
        if (isPortrait) {
            orientation = "portrait";
        }
        return orientation;
    }

    public void inferDeepLinkBasedOnConfiguration() {
        deepLinkSubjectDisposable.add(deepLinkSubject.subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {
                // A null URI or a missing configuration drops the emission silently, without
                // updating uri or tracking an event.
                if (configuration == null || uri == null) return;
                /*
                 * Set actual uri on the instance
                 */
                DeepLinkRepository.this.uri = uri;

                /*
                 * Check that if this is MYC uri or supported from configuration or not
                 */
                if (!TextUtils.isEmpty(uri.getHost()) && (isHostOf(uri.getHost(), "game-portal.example") || (uri.toString().contains("poker")
                        && (isHostOf(uri.getHost(), DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE) || isHostOf(uri.getHost(), DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE_LITE) || isHostOf(uri.getHost(), DeepLinkConstants.DOMAIN_NAME_MY_11_CIRCLE))))) {
                    /*
                     * Check if myc
                     */
                    DeepLinkRepository.this.inferredUri = uri;
                    // Reached when the host equals or is a subdomain of "game-portal.example", or
                    // when the whole URI text contains "poker" (query included) and the host
                    // belongs to one of the three DeepLinkConstants domains; the raw URI is used
                    // unchanged and no config lookup happens.
                    DeepLinkRepository.this.type = DeepLinkRouteType.MYC;
                    /*
                     * Event tracking for actualUrlInferred
                     */
                    NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_succeeded", "deepLinking/actualUrlInferred", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),
                            null, null, String.valueOf(uri), dlSource, uri.getQueryParameter("campaign_info"), null, null, String.valueOf(inferredUri), null, null));
                } else if (!TextUtils.isEmpty(uri.getHost())) {

                    // Any other URI with a host lands here; a URI without a host matches neither
                    // branch and is ignored with no event.
                    String path = uri.getPath();
                    // An empty path discards the link and returns without touching type or
                    // inferredUri.
                    if (TextUtils.isEmpty(path)) {
                        /*
                         * Event tracking for EMPTY_DEEP_LINK_PATH
                         */
                        NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),
                                "EMPTY_DEEP_LINK_PATH", "EMPTY_DEEP_LINK_PATH", String.valueOf(uri), dlSource, uri.getQueryParameter("campaign_info"), null, null, null, null, null));
                        return;
                    }

                    /*
                     * Configuration to check that its supported or not
                     */
                    Map<String, Map<String, DeepLinkRoute>> config = configuration.getConfig();
                    if (config != null && config.containsKey("rc")) {
                        Map<String, DeepLinkRoute> deepLinkRouteMap = config.get("rc");
                        // Runs before the route lookup, so the flag is updated even for paths that
                        // end up unsupported.
                        enableHandleLocationPermissionForRewardStore(path);
                        if (deepLinkRouteMap != null && deepLinkRouteMap.containsKey(path)) {
                            /*
                             * Set Inferred Uri
                             */
                            DeepLinkRoute deepLinkRoute = deepLinkRouteMap.get(path);
                            if (deepLinkRoute != null) {
                                // spaUrl wins over url when both are set.
                                if (!TextUtils.isEmpty(deepLinkRoute.getSpaUrl())) {
                                    DeepLinkRepository.this.inferredUri = Uri.parse(deepLinkRoute.getSpaUrl());

                                } else if (!TextUtils.isEmpty(deepLinkRoute.getUrl())) {
                                    DeepLinkRepository.this.inferredUri = Uri.parse(deepLinkRoute.getUrl());
                                }

                                if (deepLinkRoute.isPortrait()) {
                                    isPortrait = true;
                                }

                                // campaign_info is copied only when a route URL produced the
                                // inferred URI; the raw-URI fallback already carries it.
                                if (inferredUri != null) {
                                    addCampaignInfoToUri(uri);
                                }
                            }
                            /*
                             * Save the deeplink query params for the add cash flow
                             */
                            if (path.contains("addCash")) {
                                // Any matched path containing "addCash" saves its decoded query
                                // string for the add-cash flow; an empty query saves nothing.
                                String queryParams = uri.getQuery();
                                if (!TextUtils.isEmpty(queryParams)) {
                                    PreferenceManager.getInstance().setQueryParams(queryParams);
                                }
                            }

                            /*
                             * If inferredUri by configuration is not found then assign it by uri
                             */
                            if (inferredUri == null) {
                                DeepLinkRepository.this.inferredUri = uri;
                            }

                            /*
                             * Set Type
                             */
                            DeepLinkRepository.this.type = deepLinkRoute.getType();
                            // A route without a type, or a LOBBY destination that LobbyRouter
                            // rejects, is discarded and all per-link state wiped; otherwise the
                            // success event records the inferred URI.
                            if (type == null) {
                                /*
                                 * Event tracking for UNSUPPORTED_DEEP_LINK_TYPE
                                 */
                                NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "UNSUPPORTED_DEEP_LINK_TYPE", "UNSUPPORTED_DEEP_LINK_TYPE",
                                        String.valueOf(uri), dlSource, uri.getQueryParameter("campaign_info"), null, null, null, null, null));
                                clearDeepLinkData();
                            } else if (type == DeepLinkRouteType.LOBBY && !LobbyRouter.isSupported(uri)) {
                                /*
                                 * Event tracking for UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION
                                 */
                                NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION", "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION",
                                        String.valueOf(uri), dlSource, uri.getQueryParameter("campaign_info"), null, null, null, null, null));
                                clearDeepLinkData();
                            } else {
                                /*
                                 * Event tracking for actualUrlInferred
                                 */
                                NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_succeeded", "deepLinking/actualUrlInferred", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),
                                        null, null, String.valueOf(uri), dlSource, uri.getQueryParameter("campaign_info"), null, null, String.valueOf(inferredUri), null, null));
                            }
                        } else if (path.contains("chatbot")) {
                            /*
                             * added special case handling for chatBot
                             */
                            DeepLinkRepository.this.inferredUri = uri;
                            // Unmatched paths containing "chatbot" open the raw URI full screen;
                            // this test runs before the ".html" one, which gives the same result.
                            DeepLinkRepository.this.type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN;
                            NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_succeeded", "deepLinking/actualUrlInferred", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),
                                    null, null, String.valueOf(uri), dlSource, uri.getQueryParameter("campaign_info"), null, null, String.valueOf(inferredUri), null, null));
                        } else if (path.contains(".html")) {

                            /*
                             * it will load a url with .html extension
                             */
                            DeepLinkRepository.this.inferredUri = uri;
                            // Unmatched paths containing ".html" anywhere also open the raw URI in
                            // a full-screen web view.
                            DeepLinkRepository.this.type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN;

                            NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_succeeded", "deepLinking/actualUrlInferred", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),
                                    null, null, String.valueOf(uri), dlSource, uri.getQueryParameter("campaign_info"), null, null, String.valueOf(inferredUri), null, null));
                        } else {
                            /*
                             * Event tracking for UNSUPPORTED_DEEP_LINK_PATH
                             */
                            NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "UNSUPPORTED_DEEP_LINK_PATH", "UNSUPPORTED_DEEP_LINK_PATH", String.valueOf(uri), dlSource,
                                    uri.getQueryParameter("campaign_info"), null, null, null, null, null));

                        }
                    }
                }
            }
        }));
    }

    private static boolean isHostOf(String host, String domain) {
        String lowerHost = host.toLowerCase(Locale.ROOT);
        return lowerHost.equals(domain) || lowerHost.endsWith("." + domain);
    }

    /**
     * Only the exact path "/rewardzStore" sets the flag; null or any other path clears it.
     */
    private void enableHandleLocationPermissionForRewardStore(String path) {

        if (path != null && path.equals("/rewardzStore")) {
            isLocationPermissionRequired = true;
        } else {
            isLocationPermissionRequired = false;
        }
    }

    private void addCampaignInfoToUri(Uri uri) {
        String campaignInfoKey = "campaign_info";
        String campaignInfo = uri.getQueryParameter(campaignInfoKey);
        // Without campaign_info on the raw URI, inferredUri is left unchanged.
        if (campaignInfo != null && inferredUri != null) {
            String oldPath = inferredUri.getPath();
            String reFormattedPath = oldPath;
            if (oldPath == null) {
                reFormattedPath = null;
            } else if (oldPath.length() > 0 && oldPath.charAt(0) == '/') {
                reFormattedPath = oldPath.substring(1);
            }

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(inferredUri.getScheme())
                    .encodedAuthority(inferredUri.getEncodedAuthority())
                    .encodedQuery(inferredUri.getEncodedQuery())
                    .appendEncodedPath(reFormattedPath)
                    .appendQueryParameter(campaignInfoKey, campaignInfo)
                    .fragment(inferredUri.getFragment());
            this.inferredUri = builder.build();
        }
    }

    /*
     * Deep link data is available once both the inferred uri and the type are set
     */
    public boolean isDeepLinkDataAvailable() {
        // Both a discarded route type and clearDeepLinkData null these fields, so this is false
        // after either.
        return inferredUri != null && type != null;
    }

    public boolean isLocationPermissionRequired() {
        return isLocationPermissionRequired;
    }

    /**
     * Lets callers clear the flag after handling it; the subscriber overwrites it on the next path
     * handled under an "rc" config.
     */
    public void setLocationPermissionRequired(boolean locationPermissionRequired) {
        isLocationPermissionRequired = locationPermissionRequired;
    }
}
