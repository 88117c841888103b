/*
 * Static methods that the Unity lobby calls to leave or overlay itself. A game switch tears down
 * lobby sockets and royal-entry caches, unloads Unity and, once React Native has launched before,
 * sends it a SWITCH_GAME message; other methods start royal entry, tutorial, deep-link, web-view,
 * dialer and email activities. Logout runs in an AsyncTask: it clears session state in the
 * background and navigates on the main thread. Add cash and deep-link routing can be gated on
 * location: a PermissionPresenter callback starts an RxBus listener that a real location event or
 * a 4 second timeout event ends. Shared state is the static activity context, which
 * setUpSwitchData refreshes, and configuration fields read once at class load.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadOverlayUnity;
import apps.rummycircle.com.mobilerummy.bridges.views.LoadWebViewUnity;
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.unityHelper.UntiySwitchToRNTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.PGDeeplink.DLTrackingData;
import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.reverie.models.LocationFetchUtilEvent;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.data.RxBus;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.data.royalentry.entity.PurchasedTicketsListEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketMapEntity;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDiskDataStore;
import bralanor.domain.royalentry.usecases.FetchTicketIDForTournamentIDUseCase;
import bralanor.domain.royalentry.usecases.IsRoyalEntryAvailableUseCase;
import bralanor.pc.downloadAssets.AssetDownloadManager;
import bralanor.pc.downloadAssets.enums.GameTypeEnum;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.contracts.PermissionContract;
import bralanor.permissions.presenter.PermissionPresenter;
import bralanor.presentation.royalentry.RoyalEntryActivity;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.ReverieUtils;
import bralanor.utils.RoyalEntryConfiguration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points that navigate out of the Unity lobby: switches to React Native and poker,
 * royal entry, tutorials, deep links, web views, logout, and location-gated add cash. All launches
 * but the reset-password page's go through the static UnityActivity context.
 */
public class NavigationBridge extends BaseBridge {

    /**
     * Value stored under the "from" key of the switch bundle built by getSwitchContextBundle.
     */
    private static final int RC = 1;

    /**
     * Value stored under the "to" key of the switch bundle when NativeCommunicationModule.isPoker
     * is false.
     */
    private static final int REVERIE = 2;

    /**
     * Request code passed to startActivityForResult in launchTutorialBasedOnIndex. A result
     * handler for the tutorial has to compare against this same value.
     */
    public static final int TUTORIAL_REQUEST_CODE = 8498;

    /**
     * Always stored as the switch bundle's channelId, and also as its "to" value when the switch
     * is to poker.
     */
    private static final int RC_CHANNEL_ID = 3;

    /**
     * Holds the RxBus location subscription. It is disposed once an event arrives, and a disposed
     * CompositeDisposable at once disposes anything later added to it, so getCompositeDisposable
     * replaces it when it is null or disposed.
     */
    private static CompositeDisposable mCompositeDisposable;

    /**
     * Read from UnityActivity.app when the class initialises. Calls keep using that activity until
     * setUpSwitchData reassigns this field.
     */
    private static UnityActivity context = UnityActivity.app;

    /**
     * Set through setIsVisitorLocationDialogShown and forwarded as the
     * IS_VISITOR_LOCATION_DIALOG_SHOWN extra by the three direct royal entry launchers. The router
     * path passes false under a resource-string key instead.
     */
    private static boolean isVisitorLocationDialogShown = false;

    /**
     * Read once at class load, so launchTutorial branches on this value for the process lifetime.
     * launchDemoTutorial re-reads the model on each call instead. The string switch in
     * launchTutorial needs it to be non-null.
     */
    private static final String userTutorialPath = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getUserTutorialPath();

    private static final String mrcURL = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getMrcUrl();

    /**
     * Stored by handleRoyalEntryDeepLink and read by launchRoyalEntryActivityFromRouter. It can be
     * read later, after the royal entry status listener fires, so it must be set before that
     * launch.
     */
    private static String royalEntryDeepLinkUri;

    /**
     * Stored alongside royalEntryDeepLinkUri and sent as the dl_source_of_invocation extra when
     * the router launch finds a ticket id.
     */
    private static String dlSource;

    /**
     * getAddCashABPath treats user ids below this value as old users and ids at or above it as new
     * users.
     */
    public static int ADD_CASH_REVAMP_AB_MIN_USER_ID = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getAddCashRevampABMinUserId();

    /**
     * A value above -1 fixes this path index for every old user. A value of -1 or lower makes
     * getAddCashABPath bucket users by id remainder instead.
     */
    public static int ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getAddCashRevampABWinningPathOldUser();

    public static int ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getAddCashRevampABWinningPathNewUser();

    /**
     * Divisor for old-user bucketing in getAddCashABPath. It must be positive, or bucketing is
     * skipped and path 0 is returned.
     */
    public static long ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getAddCashRevampABModeValueOldUser();

    public static long ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getAddCashRevampABModeValueNewUser();

    /**
     * Outer index i is a path number, and each inner list holds the userId remainders assigned to
     * that path. The first list containing the remainder wins.
     */
    public static List<List<Long>> pathsForOldUsers =
            UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getPathsForOldUsers();

    public static List<List<Long>> pathsForNewUsers =
            UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getPathsForNewUsers();

    public static boolean isLaunchedFromSplashScreen = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().isLaunchedFromSplashScreen();

    /**
     * Returns the shared composite, creating a new one on first use or after disposal.
     */
    private static CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    public static void setUpSwitchData() {
        // UnityActivity.app can change after a switch back from the React Native side or a new
        // login, so the static contexts are re-read here before any further launch.
        context = UnityActivity.app;
        NativeWebViewBridge.activity = UnityActivity.app;
        // Resets the active flavour to the primary constant and clears the switch-in-progress flag
        // held by NativeCommunicationModule.
        AppSettings.getApplication().setActiveProductFlavor(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY);
        NativeCommunicationModule.setIsSwitchInProgress(false);
    }

    /**
     * Read from the data model on each call, unlike the static configuration fields above.
     */
    public static RoyalEntryConfiguration getRoyalEntryConfiguration() {
        return UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getRoyalEntryConfiguration();
    }

    public static void switchToReverieAppInternal(String initiation_point) {
        Log.d("UNITY_BRIDGE", "switchToReverieApp called with : " + initiation_point);
        // Sockets, the notifier session and royal-entry caches are cleared before the bundle is
        // built and MainActivity is started.
        cleanUpThingsBeforeRcLobbyClosure();
        ReverieUtils.reEvaluateLimitsDuringSwitch(NativeUtil.getAppContext());
        NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).
                getStringifyJson("switchfromrctoft", null, null, null, null,
                        "/reactLobby/switchFromRCToFT.html", null, null, null, "/player/nativeCocosLobby.html"));
        Bundle bundle = getSwitchContextBundle();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);

        // initiation_point is expected to be a JSON object string whose "initiation_point" value
        // becomes the "initiation" extra. If the JSON is malformed or the key is missing,
        // getString throws JSONException. That is only printed, and the launch goes on without the
        // extra.
        if (initiation_point != null) {
            try {
                JSONObject jsonObject = new JSONObject(initiation_point);
                if (jsonObject.getString("initiation_point") != null) {
                    intent.putExtra("initiation", jsonObject.getString("initiation_point"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A pending deep link travels to the React Native side as the inferred URI string.
        if (DeepLinkRepository.getInstance().isDeepLinkDataAvailable())
            intent.putExtra("deepLinkData", DeepLinkRepository.getInstance().getInferredUri().toString());

        // setFlags replaces every flag. The first launch gets a new task, while later switches
        // reorder an existing MainActivity to the front instead of stacking another one.
        if (NativeUtil.isMECFirstLaunch) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        // Both switch markers are set before startActivity, so they are already in place when the
        // new activity starts.
        NativeUtil.isRCtoMECSwitch = true;
        UnityActivity.setIsLobbyLoadedByUnity(false);
        intent.putExtra("isRCtoMECSwitch", true);
        context.startActivity(intent);
        // Increments the toggle count only when payload attributes exist. getSwitchContextBundle
        // reads that count as 0 to mark a first-time switch.
        if (AppSettings.getApplication().getPayLoadModel() != null && AppSettings.getApplication().getPayLoadModel().getAttributes() != null) {
            ReverieUtils.incrementAppToggleCount(AppSettings.getApplication(), AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount());
        }
    }

    /**
     * Unloads Unity with an UntiySwitchToRNTask. If React Native has already launched, it also
     * sends SWITCH_GAME with gameId 10 and the custom user agent. The payload is a JSON string
     * nested inside the Gson-serialised model, and a first launch sends nothing here.
     */
    public static void switchToReverieApp(String initiation_point) {
        UntiySwitchToRNTask task = new UntiySwitchToRNTask(initiation_point);
        // isPoker must be false before getSwitchContextBundle runs, because that method reads it
        // to choose REVERIE as the "to" value.
        NativeCommunicationModule.isPoker = false;
        context.unloadUnity(task);
        if (NativeCommunicationModule.isFirstTimeRNLaunch) {// first RN launch: no switch message is sent
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gameId", 10);
                jsonObject.put("userAgent", NativeUtil.getCustomUserAgent());
                NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
                nativeToJSHandlerModel.setKey("SWITCH_GAME");
                nativeToJSHandlerModel.setPayload(jsonObject.toString());
                NativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandlerKiwi");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes the poker game id and the static context to the poker AssetDownloadManager instance,
     * which checks whether the files are already present.
     */
    public static void downloadPokerAssets() {
        AssetDownloadManager.Companion.getInstance(GameTypeEnum.POKER).checkIfFileAlreadyContainsOrNot(context, GameTypeEnum.POKER, GameTypeEnum.POKER.getGameID());
    }

    public static void switchToPoker(String initiation_point) {
        /*
         * 1. thisMethod is for POKER
         * 2. We have to set NativeCommunicationModule.isPoker flag to true
         * */
        NativeCommunicationModule.isPoker = true;
        // isPoker is already true here, so getSwitchContextBundle will choose RC_CHANNEL_ID as the
        // "to" value.
        UntiySwitchToRNTask task = new UntiySwitchToRNTask(initiation_point);
        context.unloadUnity(task);
        if (NativeCommunicationModule.isFirstTimeRNLaunch) {// first RN launch: no switch message is sent
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                // Mirrors switchToReverieApp except that the gameId comes from GameTypeEnum.POKER.
                jsonObject.put("gameId", GameTypeEnum.POKER.getGameID());
                jsonObject.put("userAgent", NativeUtil.getCustomUserAgent());
                NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
                nativeToJSHandlerModel.setKey("SWITCH_GAME");
                nativeToJSHandlerModel.setPayload(jsonObject.toString());
                NativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandlerKiwi");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Steps run in order: EDS state, notifier session, lobby socket, then royal entry caches.
     */
    private static void cleanUpThingsBeforeRcLobbyClosure() {
        EDSSocketBridge.clearEDSBeforeLobbyClosure();
        closeNotifierRequestHandler();
        LobbySocketBridge.disconnectLobbySocket();
        resetRoyalEntryProperties();
    }

    /**
     * Keys come from string resources, so the receiver must read them with the same resources. A
     * non-poker switch gives from=1, to=2, channelId=3, while a poker switch gives to=3. startTime
     * is the current epoch milliseconds.
     */
    private static Bundle getSwitchContextBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(context.getResources().getString(R.string.from), RC);
        if (NativeCommunicationModule.isPoker) {
            bundle.putInt(context.getResources().getString(R.string.to), RC_CHANNEL_ID);
        } else {
            bundle.putInt(context.getResources().getString(R.string.to), REVERIE);
        }
        bundle.putInt(context.getResources().getString(R.string.channelId), RC_CHANNEL_ID);
        bundle.putLong(context.getResources().getString(R.string.startTime), System.currentTimeMillis());
        bundle.putBoolean("isRCtoMECSwitch", true);
        // Both first-time flags are true only when the flavour constant equals "ralbetia", payload
        // attributes exist, and the toggle count is 0. Otherwise both are written as false.
        if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) &&
                AppSettings.getApplication().getPayLoadModel() != null && AppSettings.getApplication().getPayLoadModel().getAttributes() != null && AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount() == 0) {
            Log.i("FirstTimeSwitchCount", "firstTimeSwitchtrue");
            bundle.putBoolean(context.getResources().getString(R.string.firstTimeSwitch), true);
            bundle.putBoolean(context.getResources().getString(R.string.firstTimeSwitchToFT), true);
        } else {
            Log.i("FirstTimeSwitchCount", "firstTimeSwitchfalse");
            bundle.putBoolean(context.getResources().getString(R.string.firstTimeSwitch), false);
            bundle.putBoolean(context.getResources().getString(R.string.firstTimeSwitchToFT), false);
        }
        return bundle;
    }

    /**
     * The handler is set to null after closing so a later call skips it. Any exception is printed
     * so that lobby teardown continues.
     */
    private static void closeNotifierRequestHandler() {
        try {
            if (NativeUtil.notifierRequestHandler != null) {
                NativeUtil.notifierRequestHandler.closeSession();
                NativeUtil.notifierRequestHandler = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the persisted availability flag and both in-memory singleton collections, so royal
     * entry data must be fetched again.
     */
    private static void resetRoyalEntryProperties() {
        new RoyalEntryDiskDataStore().saveRoyalEntryAvailablitity(false);
        RoyalEntryTicketMapEntity.getInstance().getRoyalEntryTicketEntityMap().clear();
        PurchasedTicketsListEntity.getInstance().getPurchasedTicketEntityArrayList().clear();
    }

    public static void updateToolTipFlags(String flagName) {
        ReverieUtils.updateCount(flagName, context);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. When no dialer exists, the ActivityNotFoundException is logged and nothing else
     * happens.
     */
    public static void callRelationshipManager(final String mobileNumber) {
        Log.i("Call TO RM", "===========mobileNumber== " + mobileNumber);
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mobileNumber));
            context.startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            Log.i("Phone Call::", "Error in your phone call" + activityException.getMessage());
        }
    }

    /**
     * When offline it shows the disconnect message and starts nothing. A null source skips the
     * analytics event but still launches the activity.
     */
    public static void launchRoyalEntryActivity(final String sourceOfInvocation) {
        Log.d("RoyalEntryPres", "launchRoyalEntryActivity");
        if (ConnectionStatusReceiver.isConnected()) {
            if (sourceOfInvocation != null) {
                sendRoyalEntryWindowInvokedEvent(sourceOfInvocation, null);
            }
            final Intent intent = new Intent(context, RoyalEntryActivity.class);
            intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
            context.startActivity(intent);
        } else {
            UnityActivity.showDisconMessage();
        }
    }

    /**
     * Sends the analytics event on a new thread. A source containing "eds/" or "pushNotification"
     * is sent as is, and any other gets "/royalEntryButtonClicked" appended, e.g. "lobby" becomes
     * "lobby/royalEntryButtonClicked". sourceOfInvocation must be non-null, since contains is
     * called on it.
     */
    private static void sendRoyalEntryWindowInvokedEvent(final String sourceOfInvocation,
                                                         final String backendTournamentId) {
        new Thread(() -> {
            String source = sourceOfInvocation;
            if (!sourceOfInvocation.contains("eds/") && !sourceOfInvocation.contains("pushNotification")) {
                source = sourceOfInvocation + "/royalEntryButtonClicked";
            }
            String additionalParams = NativeUtil.getRoyalEntryAnalyticsMetadata(context, backendTournamentId, null
                    , null, null, null, null, null);
            String tIme = String.valueOf(System.currentTimeMillis());
            NewAnalytics.getInstance(context)
                    .sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified("clicked",
                            source, additionalParams, null, tIme, "lobby/royalEntryWindow"));
        }).start();
    }

    /**
     * The ticket id is looked up on the calling thread only for the analytics event. The activity
     * itself receives the tournament id and the is_tournament_id flag.
     */
    public static void launchRoyalEntryWindowWithTournamentId(String tournamentId, String sourceOfInvocation) {
        Log.v("AppActivity", "launchRoyalEntryWindowWithTournamentId tournamentId =" + tournamentId);
        if (ConnectionStatusReceiver.isConnected()) {
            String ticketId = new FetchTicketIDForTournamentIDUseCase(RoyalEntryDataRepository
                    .getInstance()).fetchTicketId(tournamentId);
            sendRoyalEntryWindowInvokedEvent(sourceOfInvocation, ticketId);
            final Intent intent = new Intent(context, RoyalEntryActivity.class);
            intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
            intent.putExtra("is_tournament_id", true);
            intent.putExtra("tournament_id", tournamentId);
            context.startActivity(intent);
        } else {
            UnityActivity.showDisconMessage();
        }
    }

    /**
     * Same as the tournament variant, except the ticket id comes directly from the caller and no
     * lookup is done.
     */
    public static void launchRoyalEntryWindowWithTicketId(String ticketId, String sourceOfInvocation) {
        Log.v("AppActivity", "launchRoyalEntryWindowWithTicketId ticketId =" + ticketId);
        if (ConnectionStatusReceiver.isConnected()) {
            sendRoyalEntryWindowInvokedEvent(sourceOfInvocation, ticketId);
            final Intent intent = new Intent(context, RoyalEntryActivity.class);
            intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
            intent.putExtra("is_ticket_id", true);
            intent.putExtra("ticket_id", ticketId);
            context.startActivity(intent);
        } else {
            UnityActivity.showDisconMessage();
        }
    }

    /**
     * Builds a fresh repository and mappers on each call rather than using
     * RoyalEntryDataRepository.getInstance().
     */
    public static boolean checkRoyalEntryAvailability() {
        IsRoyalEntryAvailableUseCase isRoyalEntryAvailableUseCase = new IsRoyalEntryAvailableUseCase(new RoyalEntryDataRepository(new PurchaseTicketsMapper(), new RoyalTicketsMapper()));
        return isRoyalEntryAvailableUseCase.checkRoyalEntryIsAvailable();
    }

    /**
     * emailId is concatenated into the mailto URI without encoding, and the chooser lets the user
     * pick the mail app.
     */
    public static void emailToRelationshipManager(String emailId) {
        Log.i("COCOS", "emailValidation");
        String uriText = "mailto:" + emailId;
        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        context.startActivity(Intent.createChooser(sendIntent, "Send email"));
    }

    public static void emailValidation() {
        String emailSubject = "Email Validation";
        String emailID = "emailvalidation@games.example";
        // Uri.encode turns the space in the subject into %20, so the mailto URI parses with the
        // full subject.
        String emailSubjectText = "mailto:" + emailID + "?subject=" + Uri.encode(emailSubject);
        Uri uri = Uri.parse(emailSubjectText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        context.startActivity(Intent.createChooser(sendIntent, "Send email"));
    }

    /**
     * Builds the same ACTION_VIEW intent to DeepLinkActivity as handleDeepLink(String, String).
     */
    public static void launchDeepLinkActivity(String dlRoute, String sourceOfInvocation) {
        Intent i = new Intent(context, DeepLinkActivity.class);
        i.setData(Uri.parse(dlRoute));
        i.setAction(Intent.ACTION_VIEW);
        i.putExtra("dl_source_of_invocation", sourceOfInvocation);
        context.startActivity(i);
    }

    /**
     * "NGTD" runs the tutorial from START to DEMO. Every other value, "NGT" included, runs from
     * START to ADDCASH.
     */
    public static void launchTutorial(String sourceOfInvocation) {
        String tutorialStart;
        String tutorialEnd;
        switch (userTutorialPath) {
            case "NGTD":
                tutorialStart = "START";
                tutorialEnd = "DEMO";
                break;

            case "NGT":
                tutorialStart = "START";
                tutorialEnd = "ADDCASH";
                break;

            default:
                tutorialStart = "START";
                tutorialEnd = "ADDCASH";
        }
        launchTutorialBasedOnIndex(tutorialStart, tutorialEnd, sourceOfInvocation);
    }

    /**
     * Does nothing when context is null. For an "eds" login, compared case-insensitively, the
     * start and end points come from the extras of the intent that launched the activity.
     * Otherwise the tutorial path is re-read from the model on each call.
     */
    public static void launchDemoTutorial(String loginSource) {
        Log.d("UNITY_BRIDGE", "launchDemoTutorial(): loginSource: " + loginSource);
        if (context != null) {
            Intent startIntent = context.getIntent();
            if ("eds".equalsIgnoreCase(loginSource)) {
                EdsMessageHandler.isPostLoginRegister = false;
                final String start = startIntent.getStringExtra("tutorial_start");
                final String end = startIntent.getStringExtra("tutorial_end");
                launchTutorialBasedOnIndex(start, end, loginSource);
            } else {
                String userTutorialPath = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getUserTutorialPath();
                switch (userTutorialPath) {
                    case "NGTD":
                        // Sets the demo flags and pauses EDS message processing before the
                        // tutorial starts. This branch uses startActivity, so no
                        // TUTORIAL_REQUEST_CODE result is delivered.
                        context.isDemoTutorialToBeShown = true;
                        UnityActivity.isDemoLaunchedFromTutorial = false;
                        EDSSocketBridge.setProcessMessageFlag(false);
                        Intent intent = new Intent(context, OnBoardingActivitiesFactory.getInstance()
                                .getTutorialWebViewActivity());
                        intent.putExtra("tutorial_start", "START");
                        intent.putExtra("tutorial_end", "ADDCASH");
                        intent.putExtra("tutorial_source", loginSource);
                        context.startActivity(intent);
                        break;

                    case "NGT":
                        launchTutorialBasedOnIndex("START", "ADDCASH", loginSource);
                        break;

                    default:
                        // The demo URL gets "&soi=" plus the login source appended, so the
                        // configured URL must already carry a query. An add cash URL goes to
                        // decidePathBasedOnAddCashAB with its acwTrackingSource parameter, or
                        // "rc_lobby" when that parameter is absent.
                        String gameDemoUrl = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getGameDemoUrl() +
                                "&soi=" + loginSource;
                        UnityActivity.startLoading();
                        if (NativeUtil.isAddCashURL(gameDemoUrl)) {
                            Uri uri = Uri.parse(gameDemoUrl);
                            String trackingSource = uri.getQueryParameter("acwTrackingSource") != null ?
                                    uri.getQueryParameter("acwTrackingSource") :
                                    "rc_lobby";
                            decidePathBasedOnAddCashAB(context, gameDemoUrl, trackingSource);
                        } else {
                            NativeWebViewBridge.showOverlayWebView(gameDemoUrl, null, null);
                        }
                }
            }
        }
    }

    /**
     * Started for result with TUTORIAL_REQUEST_CODE, so the calling activity receives the
     * tutorial's outcome.
     */
    public static void launchTutorialBasedOnIndex(String start, String end, String loginSource) {
        Intent intent = new Intent(context, OnBoardingActivitiesFactory.getInstance()
                .getTutorialWebViewActivity());
        intent.putExtra("tutorial_start", start);
        intent.putExtra("tutorial_end", end);
        intent.putExtra("tutorial_source", loginSource);
        context.startActivityForResult(intent, TUTORIAL_REQUEST_CODE);
    }

    public static void handleDeepLink() {
        NavigationBridgeMain.getInstance().handleDeepLink();
    }

    public static void clearDeepLink() {
        NavigationBridgeMain.getInstance().clearDeepLinkData();
    }

    public static void routeDeepLink() {
        NavigationBridgeMain.getInstance().routeDeepLinkData();
    }

    /**
     * A null bundle launches nothing. The URL, orientation and transparency are read and written
     * under resource-string keys, and the tracking extras under literal keys.
     */
    public static void launchFullScreenWebViewActivity(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(context,
                    LoadWebViewUnity.class);
            intent.putExtra(context.getResources().getString(R.string.url), bundle.getString(context.getResources().getString(R.string.url)));
            intent.putExtra(context.getResources().getString(R.string.orientation), bundle.getString(context.getResources().getString(R.string.orientation)));
            intent.putExtra(context.getResources().getString(R.string.isBackGroundTransparent), bundle.getBoolean(context.getResources().getString(R.string.isBackGroundTransparent)));
            intent.putExtra("source", bundle.getString("source"));
            intent.putExtra("screen_type", bundle.getString("screen_type"));
            intent.putExtra("dl_source_of_invocation", bundle.getString("dl_source_of_invocation"));
            intent.putExtra("inferred_url", bundle.getString("inferred_url"));
            context.startActivity(intent);
        }
    }

    /**
     * Works like the full-screen launcher, but forwards the overlay data and size strings instead
     * of orientation and transparency.
     */
    public static void launchWebViewOverlayRouter(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(context, LoadOverlayUnity.class);
            intent.putExtra(context.getResources().getString(R.string.url), bundle.getString(context.getResources().getString(R.string.url)));
            intent.putExtra(context.getResources().getString(R.string.data), bundle.getString(context.getResources().getString(R.string.data)));
            intent.putExtra(context.getResources().getString(R.string.overlaySizeData), bundle.getString(context.getResources().getString(R.string.overlaySizeData)));
            intent.putExtra("source", bundle.getString("source"));
            intent.putExtra("screen_type", bundle.getString("screen_type"));
            intent.putExtra("dl_source_of_invocation", bundle.getString("dl_source_of_invocation"));
            intent.putExtra("inferred_url", bundle.getString("inferred_url"));
            context.startActivity(intent);
        }
    }

    /**
     * bundle and its URL must be non-null, since Uri.parse is given the URL. The query is split on
     * "&" and the text after the first "=" of a segment containing tutorial_start becomes the
     * start. For "...?tutorial_start=GAME", the start is GAME. No start gives INTRO, and the end
     * is always ADDCASH.
     */
    public static void launchTutorialWebViewFromRouter(Bundle bundle) {
        Intent intent = new Intent(context, OnBoardingActivitiesFactory.getInstance()
                .getTutorialWebViewActivity());
        String tutorialSource = bundle.getString("tutorial_source");
        intent.putExtra("tutorial_source", tutorialSource);
        String url = bundle.getString(context.getResources().getString(R.string.url));
        String query = Uri.parse(url).getQuery();
        String tutorialStart = "";
        String tutorialEnd = "";
        if (!TextUtils.isEmpty(query)) {
            String[] split = query.split("&");
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && s.contains("tutorial_end")) {
                    int index = s.indexOf("=");
                    if (index != -1) {
                        tutorialEnd = s.substring(index + 1, s.length());
                    }
                } else if (!TextUtils.isEmpty(s) && s.contains("tutorial_start")) {
                    int index = s.indexOf("=");
                    if (index != -1) {
                        tutorialStart = s.substring(index + 1, s.length());
                    }
                }
            }
        }
        intent.putExtra("tutorial_end", "ADDCASH");
        if (TextUtils.isEmpty(tutorialStart)) {
            intent.putExtra("tutorial_start", "INTRO");
        } else {
            intent.putExtra("tutorial_start", tutorialStart);
        }
        intent.putExtra("inferred_url", url);
        intent.putExtra("dl_source_of_invocation", tutorialSource);
        intent.putExtra("screen_type", "NEW_GEO_TUTORIAL");
        context.startActivity(intent);
    }

    /**
     * Stores the URL, source and screen type on the activity as DLTrackingData.
     */
    public static void setDeepLinkData(Bundle bundle) {
        context.setDlLandingTrackData(new DLTrackingData(bundle.getString(context.getResources().getString(R.string.url)),
                bundle.getString("dl_source_of_invocation"), bundle.getString("screen_type")));
    }

    /**
     * ResetPasswordRouter also routes on the login screen, where no lobby is up, so the page starts
     * from the application.
     */
    public static void launchResetPasswordWebViewFromRouter(Bundle bundle) {
        Context appContext = AppSettings.getApplication();
        Intent intent = new Intent(appContext, LoadWebView.class);
        intent.putExtra("url", bundle.getString(appContext.getResources().getString(R.string.url)));
        intent.putExtra("orientation", appContext.getResources().getString(R.string.landscape));
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as the application. The page is always opened in landscape.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public static void updateGameTableState(int isInGame) {
        NativeUtil.getInstance().setGameTableState(isInGame);
    }

    public static void handleDeepLinkFromRoyalEntry(String dlRoute, String dlSourceOfInvocation) {
        NavigationBridgeMain.getInstance().handleDeepLinkFromRoyalEntry(dlRoute, dlSourceOfInvocation);
    }

    public static void setIsVisitorLocationDialogShown(boolean status) {
        isVisitorLocationDialogShown = status;
    }

    /**
     * Always returns "false" at once, and the real outcome arrives in onPostExecute. When the
     * network is down, it stops the loader and shows the disconnect message without clearing any
     * session state.
     */
    public static String doLogout(final String port) {
        UnityActivity.startLoading();
        if (ConnectionStatusReceiver.isNetworkConnected) {
            try {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        // In the background it clears login state, preferences, session variables
                        // and the stored OTP user id before posting. This means local state is
                        // cleared even if the request then fails.
                        NavigationBridgeMain.getInstance().logOutInBackgroundState();
                        EdsMessageHandler.isPostLoginRegister = true;
                        NativeUtil.USER_TUTORIAL_PATH = "IGD";
                        NativeUtil.clearSharedPrefs(UnityActivity.app);
                        NativeUtil.clearUserSessionVars();
                        PreferenceManager.getInstance(context).setUserIdForVerifyOtp(0L);
                        // port is concatenated directly after UnityActivity.mrcUrl.
                        return NetworkUtils.getInstance(UnityActivity.app).postData(UnityActivity.mrcUrl + port, "application/x-www-form-urlencoded", null, false);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        NativeUtil.setUnityOnTop(false);
                        NavigationBridgeMain.getInstance().logoutPostExecute(s);
                        // The cookie and deep link are cleared whatever the response. Only a
                        // non-null response resets the flavour and navigates to registration or
                        // login.
                        NetworkUtils.getInstance(UnityActivity.app).removeSessionCookie();
                        DeepLinkRepository.getInstance().clearDeepLinkData();
                        if (s != null) {
                            try {
                                AppSettings.getApplication().setActiveProductFlavor("ralbetia");
                                UnityActivity.navigationBtwRegAndLogin();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        } else {
            UnityActivity.stopLoading();
            UnityActivity.showDisconMessage();
        }
        return "false";
    }

    /**
     * Add cash variant of the deep-link permission check: it asks for location with the add cash
     * deep link origin and passes tutorialEnd on as the URL to load.
     */
    public static void checkLocationPermissionForAddCash(final Context appContext, final String tutorialEnd, final String loginSource) {
        int permissionType = PermissionEnums.PERMISSION_TYPE.LOCATION.ordinal();
        int origin = PermissionEnums.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show();
        checkRuntimePermissionForDeeplink(permissionType, origin, appContext, tutorialEnd, loginSource, true);
    }

    /**
     * Does not consult getAddCashABPath. It closes overlays, where a failure is only logged, marks
     * add cash as in progress, and loads the given URL in portrait.
     */
    public static void decidePathBasedOnAddCashAB(final Context appContext, final String tutorialEnd, String loginSource) {
        try {
            AppUpgradeBridge.closeOverlays();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        setUpAddCashProgressInMainProcess(true);
        Log.d("UNITY_BRIDGE", "Starting ReactJS ACR screen");
        NativeWebViewBridge.loadARCWebView(tutorialEnd, "portrait", false);
    }

    public static void setUpAddCashProgressInMainProcess(boolean isInProgress) {
        NativeUtil.getInstance().setAddCashInProgress(isInProgress);
    }

    /**
     * @return index of the add cash path chosen for the current user, 0 by default.
     */
    public static int getAddCashABPath() {
        // Example: userId 12345 below the minimum, with winning path -1, mod 10 and old-user lists
        // [[0,1,2],[3,4,5]]. 12345 % 10 = 5 is found in list 1, so the result is 1. With no match,
        // or when getUserId throws NumberFormatException, the result is 0. A negative id gives a
        // negative remainder in Java.
        long userId;
        int addCashABpath = 0; //defaulting to path 0
        try {
            userId = PreferenceManager.getInstance(AppSettings.getApplication()).getUserId();
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            return addCashABpath;
        }
        if (userId < ADD_CASH_REVAMP_AB_MIN_USER_ID) {
            if (ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER > -1) {//path is finalised. Run single path for everyone
                addCashABpath = ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER;
            } else {
                if (pathsForOldUsers != null && ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER > 0) {//path is yet to be finalised, run AB test for the user based on userId.
                    for (int i = 0; i < pathsForOldUsers.size(); i++) {
                        long mod = userId % ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER;
                        if (pathsForOldUsers.get(i) != null && pathsForOldUsers.get(i).contains(mod)) {
                            addCashABpath = i;
                            break;
                        }
                    }
                }
            }
        } else {
            if (ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER > -1) {//path is finalised. Run single path for everyone
                addCashABpath = ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER;
            } else {
                if (pathsForNewUsers != null && ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER > 0) {//path is yet to be finalised, run AB test for the user based on userId.
                    for (int i = 0; i < pathsForNewUsers.size(); i++) {
                        long mod = userId % ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER;
                        if (pathsForNewUsers.get(i) != null && pathsForNewUsers.get(i).contains(mod)) {
                            addCashABpath = i;
                            break;
                        }
                    }
                }
            }
        }
        return addCashABpath;
    }

    public static void launchAddCashFromRewardStore(String rewardStoreItemId, String promoCode) {
        PreferenceManager.getInstance(AppSettings.getApplication()).setAddCashItemId(rewardStoreItemId);
        PreferenceManager.getInstance(AppSettings.getApplication()).setAddCashPromoCode(promoCode);
        // The base URL must have no query, since "?" is appended. Values are not encoded: item R7
        // and promo SAVE give ?rewardStoreItemId=R7&promoCode=SAVE&acwTrackingSource=rewardStore.
        String url = UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getAcrMicroAppUrl() + "?rewardStoreItemId=" + rewardStoreItemId +
                "&promoCode=" + promoCode + "&acwTrackingSource=rewardStore";
        decidePathBasedOnAddCashAB(context, url, "rewardStore");
    }

    private static void setTestPathAndSource(String source) {
        // A null or empty source leaves the stored add cash source unchanged.
        if (source != null && !source.isEmpty()) {
            PreferenceManager.getInstance(AppSettings.getApplication()).setAddCashSource(source);
        }
    }

    public static void setUnityActivityActive(boolean status) {
        NavigationBridgeMain.getInstance().setUnityActivityActiveMain(status);
    }

    /**
     * The URI and source are stored first so a delayed launch can still read them. An eligible
     * status launches at once, and a not-eligible status shows the ineligibility path. Any other
     * status shows the loader and registers the activity to be notified when royal entry data
     * arrives.
     */
    public static void handleRoyalEntryDeepLink(Bundle bundle) {
        royalEntryDeepLinkUri = bundle.getString("ROYAL_ENTRY_ROUTER_URI");
        dlSource = bundle.getString("DL_SOURCE");
        if (NativeUtil.getInstance().getRoyalEntryStatus() == RoyalEntryEligibilityStatus.ELIGIBLE) {
            launchRoyalEntryActivityFromRouter();
        } else if (NativeUtil.getInstance().getRoyalEntryStatus() == RoyalEntryEligibilityStatus.NOT_ELIGIBLE) {
            handleRoyalEntryIneligibility();
        } else {
            UnityActivity.startLoading();
            NativeUtil.getInstance().setRoyalEntryDataReceivedListener(context);
        }
    }

    /**
     * Requires handleRoyalEntryDeepLink to have stored a URI. The first query segment that
     * contains the ticketId resource string and has "=" supplies the ticket id, e.g. "key=T42"
     * gives T42. Without such a segment, a plain royal entry screen opens with no tracking extras.
     */
    public static void launchRoyalEntryActivityFromRouter() {
        Intent intent = new Intent(context, RoyalEntryActivity.class);
        intent.putExtra(context.getString(R.string.locationDialogShown), false);
        Uri uri = Uri.parse(royalEntryDeepLinkUri);
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            String[] split = query.split("&");
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && s.contains(context.getString(R.string.ticketId))) {
                    int index = s.indexOf("=");
                    if (index != -1) {
                        String ticketId = s.substring(index + 1, s.length());
                        intent.putExtra("is_ticket_id", true);
                        intent.putExtra("ticket_id", ticketId);
                        intent.putExtra("source", "deepLink");
                        intent.putExtra("screen_type", "ROYAL_ENTRY");
                        intent.putExtra("dl_source_of_invocation", dlSource);
                        intent.putExtra("inferred_url", String.valueOf(uri));
                        break;
                    }
                }
            }
        }
        context.startActivity(intent);
    }

    /**
     * After the shared ineligibility handling, it shows a long toast and turns EDS message
     * processing back on.
     */
    public static void handleRoyalEntryIneligibility() {
        NavigationBridgeMain.getInstance().handleRoyalEntryIneligibility();
        Toast.makeText(context, context.getResources().getString(R.string.not_eligible_for_royal_entry),
                Toast.LENGTH_LONG).show();
        EDSSocketBridgeMain.getInstance().setProcessMessageFlag(true);
    }

    public static void handleDeepLink(String dlRoute, String dlSource2) {
        Intent i = new Intent(context, DeepLinkActivity.class);
        i.setData(Uri.parse(dlRoute));
        i.setAction(Intent.ACTION_VIEW);
        i.putExtra("dl_source_of_invocation", dlSource2);
        context.startActivity(i);
    }

    /**
     * apply writes in the background, but same-process readers of "curatedJourneyData" see the new
     * "data" value at once. The page is loaded with an empty second argument.
     */
    public static void launchCuratedJourney(String data) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("curatedJourneyData",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("data", data);
        editor.apply();
        NativeWebViewBridge.loadWebUrl(UnityActivity.getUnityDataModel().getNavigationBridgeDataModel().getCuratedJourneyPage(), "", true);
    }

    public static void setPLOCampaignInfo(String data) {
        // The same campaign string is kept both in the static field and through NativeUtil's
        // setter.
        NativeUtil.campaignInfo = data;
        NativeUtil.setPLOCampaignInfo(data);
    }

    /**
     * A 4 second timer posts a failed LocationFetchUtilEvent to the same bus. Whichever location
     * event arrives first, real or timeout, cancels the timer and disposes the subscription, so
     * exactly one is handled. In the tutorial flow only success opens add cash. In the deep-link
     * flow success routes the link and failure clears it.
     */
    private static void startListeningForLocationPermissionEvent(final Context appContext, final String tutorialEnd, final String loginSource, final boolean isTutorialInitiationPoint) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            LocationFetchUtilEvent rxBusEvent = new LocationFetchUtilEvent(false);
            RxBus.getInstance().sendEvent(rxBusEvent);
        }, 4000);
        final Disposable disposable = RxBus.getInstance()
                .toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o instanceof LocationFetchUtilEvent) {
                        handler.removeCallbacksAndMessages(null);
                        stopListeningForSystemPermissionEvent();
                        LocationFetchUtilEvent event = (LocationFetchUtilEvent) o;
                        if (isTutorialInitiationPoint) {
                            if (event.isSuccess()) {
                                decidePathBasedOnAddCashAB(appContext, tutorialEnd, loginSource);
                            }
                        } else {
                            if (event.isSuccess()) {
                                routeDeepLink();
                            } else {
                                clearDeepLink();
                            }
                        }
                    }
                });
        // Every event disposes the whole shared composite, so a listener added by another call at
        // the same time would end with it.
        getCompositeDisposable().add(disposable);
    }

    private static void stopListeningForSystemPermissionEvent() {
        getCompositeDisposable().dispose();
    }

    /**
     * If location is not granted but a previous location exists, it goes ahead without asking.
     * Otherwise a PermissionPresenter asks, using the static context rather than appContext.
     * onFailure does nothing, so a refusal ends the flow without routing or clearing the deep
     * link.
     */
    public static void checkRuntimePermissionForDeeplink(final int permissionType, final int origin, final Context appContext, final String url, final String loginSource, final boolean isTutorialInitiationPoint) {
        final PermissionEnums.PERMISSION_TYPE permission_type = NativeUtil.assignPermissionTypeFromItsOrdinal(permissionType);
        if (permission_type == PermissionEnums.PERMISSION_TYPE.LOCATION
                && ContextCompat.checkSelfPermission(UnityActivity.app, NativeUtil.fetchSystemPermissionCode(permission_type)) != PackageManager.PERMISSION_GRANTED
                && GeoLocationBridge.isPrevLocationAvailable()) {
            if (isTutorialInitiationPoint) {
                decidePathBasedOnAddCashAB(appContext, url, loginSource);
            } else {
                routeDeepLink();
            }
            return;
        }
        PermissionPresenter permissionPresenter = new PermissionPresenter(context, permission_type, origin, 3, PermissionEnums.RATIONALE_VISIBILITY.AFTER_SYSTEM,
                new PermissionContract.PermissionListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            // Without a stored location, GPS must be on: the listener is
                            // registered before fetching starts so the resulting event is not
                            // missed. With GPS off, only the enable prompt is shown and nothing
                            // resumes the flow here.
                            if (!GeoLocationBridge.isPrevLocationAvailable()) {
                                if (GeoLocationBridge.isGPSEnabled()) {
                                    NavigationBridge.startListeningForLocationPermissionEvent(appContext, url, loginSource, isTutorialInitiationPoint);
                                    LocationFetchUtils.callAtScheduledRate();
                                    GeoLocationBridge.syncGeoLocationOnMainProcess();
                                } else {
                                    GeoLocationBridge.displayGPSEnablePrompt();
                                }
                            } else {
                                if (isTutorialInitiationPoint) {
                                    decidePathBasedOnAddCashAB(appContext, url, loginSource);
                                } else {
                                    NavigationBridge.routeDeepLink();
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void showRationaleDialog() {
                        // Both rationale dialogs pass the permission name and origin. The flag is
                        // true only for the permanently denied case.
                        NativeUtil.launchRuntimePermissionDialog(NavigationBridge.context, permission_type.name(), false, origin);
                    }

                    @Override
                    public void showPermanentlyDeniedRationaleDialog() {
                        NativeUtil.launchRuntimePermissionDialog(NavigationBridge.context, permission_type.name(), true, origin);
                    }

                    @Override
                    public void showToast(boolean isCritical) {
                    }
                });
        permissionPresenter.checkAndRequestPermission();
    }
}
