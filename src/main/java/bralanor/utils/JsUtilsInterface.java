/*
 * Static bridge methods for the JavaScript side: many are plain getters over NativeUtil and
 * UrlUtil settings, returning an empty string when an optional config object is null. Feature
 * flags bucket the numeric user id by a minimum id, a modulus and a set of allowed remainders.
 * Other methods launch native screens, such as the game demo overlay, the curated journey page and
 * deep links. They also store curated journey data in shared preferences, post EDS events on a
 * background AsyncTask and broadcast local intents.
 */
package bralanor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NativeWebViewBridge;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;
import apps.rummycircle.com.mobilerummy.model.SinglePathUserAB;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.PGDeeplink.DeepLinkActivity;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
/* This class provides interface to Javascript by containing only static functions
 */
public class JsUtilsInterface {

    /**
     * Boxed, so the setter can store null and the getter would then return null.
     */
    private static Boolean isKycForNativeInitiated = false;


    /**
     * @param str This str is html encoded string
     * @return This function returns the html decoded string
     */
    public static String getHtmlDecodedString(String str) {
        @SuppressWarnings("deprecation")
        Spanned sp = Html.fromHtml(str);
        // Html.fromHtml decodes standard entities and drops markup; the extra replacements turn
        // the nonstandard "&#lt;" and "&#gt;" forms into angle brackets.
        String decodedStr = sp.toString().replaceAll("&#lt;", "<").replaceAll("&#gt;", ">");
        return decodedStr;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app for the action
     * id see it; the message travels as the "data" extra.
     */
    public static void broadcastEvent(String id, String msg) {
        Intent intent = new Intent(id);
        intent.putExtra("data", msg);
        LocalBroadcastManager.getInstance(UnityActivity.app).sendBroadcast(intent);
    }

    public static void startInteractiveGameDemo(String platform, String eventName) {
        if (NativeUtil.isRCLiteFlavour()) {
            return;
        }

        String gameDemoUrl = Utils.getGameDemoUrl();
        // Appended with "&", so the base demo URL is expected to already carry a query string.
        gameDemoUrl += "&soi=" + eventName;
        UnityActivity.startLoading();
        // Add-cash URLs go through the add-cash A/B routing, with the tracking source taken from
        // acwTrackingSource or "rc_lobby" when that parameter is absent; any other URL opens as a
        // full-size overlay web view.
        if (NativeUtil.isAddCashURL(gameDemoUrl)) {
            Uri uri = Uri.parse(gameDemoUrl);
            String source = uri.getQueryParameter("acwTrackingSource") != null ? uri.getQueryParameter("acwTrackingSource") : "rc_lobby";
            NavigationBridge.decidePathBasedOnAddCashAB(UnityActivity.app, gameDemoUrl, source);
        } else {
            JSONObject jsonObject = new JSONObject();
            // If building the JSON fails, the overlay receives an empty options string.
            String jsonObjStr = "";
            try {
                jsonObject.put("OverlayHeight","100");
                jsonObject.put("OverlayWidth","100");
                jsonObjStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("notificationObj::","closeOverlayUrlN::"+jsonObjStr);
            NativeWebViewBridge.showOverlayWebView(gameDemoUrl, platform, jsonObjStr);
        }
    }

    public static boolean isRaiseRummyEnable() {
        int userId = Integer.parseInt(UnityActivity.getUserId_2());
        if (userId < NativeUtil.raiseRummyMinId) {
            return false;
        }
        int r = userId % NativeUtil.raiseRummyMod;
        if (!NativeUtil.raiseRummyRemainder.contains(r)) {
            // raise rummy stays disabled whatever the remainder check says
        }
        return false;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored user id is not a decimal int.
     * Example: id 2005 with modulus 10 gives remainder 5, and the flag is on only if 2005 is at
     * least the minimum id and 5 is among the allowed remainders.
     */
    public static boolean isJoinMTTEnabled() {
        int userId = Integer.parseInt(UnityActivity.getUserId_2());
        if (userId < NativeUtil.joinMttMinId) {
            return false;
        }
        int r = userId % NativeUtil.joinMttMod;
        return NativeUtil.joinMttRemainder.contains(r);
    }

    public static boolean isNewTournamentAnimationEnabled() {
        return NativeUtil.showNewTournamentAnimation;
    }

    public static int getDemoMsgTimer() {
        return (NativeUtil.DEMO_MSG_TIMER);
    }

    public static int getDemoEndScreenTimer() {
        return (NativeUtil.DEMO_ENDSCREEN_TIMER);
    }

    public static int getDemoSeqBlinkTimer() {
        return (NativeUtil.DEMO_SEQUENTIALBLINK_TIMER);
    }

    /**
     * Returned as the raw string setting, not as a boolean.
     */
    public static String isQuickTipsEnabled() {
        return (NativeUtil.ENABLE_QUICK_TIPS);
    }

    public static boolean isBREforDeclarationEnable() {
        boolean isBreDeclarationEnable = false;
        int userId = Integer.parseInt(UnityActivity.getUserId_2());
        if (userId < NativeUtil.breDeclarationMinId) {
            return false;
        }
        // Same bucketing as isJoinMTTEnabled, using the BRE declaration minimum, modulus and
        // remainder set.
        int r = userId % NativeUtil.breDeclarationMod;
        isBreDeclarationEnable = NativeUtil.breDeclarationRemainder.contains(r);
        return isBreDeclarationEnable;
    }

    /**
     * Returns quietly before the app exists; otherwise the data is saved under key "data" in the
     * "curatedJourneyData" preferences, where showCuratedCongratsOverlay later reads it, and the
     * curated journey page is loaded.
     */
    public static void launchCuratedJourney(String data) {
        if (UnityActivity.app == null)
            return;

        SharedPreferences.Editor editor = UnityActivity.app.getSharedPreferences("curatedJourneyData", Context.MODE_PRIVATE).edit();
        editor.putString("data", data);
        editor.apply();
        NativeWebViewBridge.loadWebUrl(NativeUtil.curatedJourneyPage, "", true);
    }

    public static void showCuratedCongratsOverlay() {
        // Skipped while the web view flag is set or before the app exists.
        if (UnityActivity.app == null || UnityActivity.webViewFlag)
            return;

        SharedPreferences sp = UnityActivity.app.getSharedPreferences("curatedJourneyData", Context.MODE_PRIVATE);
        String data = sp.getString("data", "");
        try {
            // Runs only when curated data was saved earlier; that data is rewritten with
            // showCongratsOverlay set to true and the curated page is reloaded. Malformed stored
            // JSON is caught, and then the page is not loaded.
            if (data.length() > 0) {
                JSONObject jobj = new JSONObject(data);
                jobj.put("showCongratsOverlay", true);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("data", jobj.toString());
                editor.apply();
                NativeWebViewBridge.loadWebUrl(NativeUtil.curatedJourneyPage, "", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fireEDSEvent(final String eventType, final String demoSteps) {
        if (UnityActivity.app == null)
            return;
        // The request runs on an AsyncTask background thread, so the network post stays off the
        // caller's thread; the response is only logged.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String output = "";
                // Both event type and demo steps must be non-null and non-empty; otherwise no
                // request is sent and the result is an empty string.
                if (params.length == 2 && params[0] != null && !params[0].equals("") && params[1] != null && !params[1].equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("eventType", params[0]);
                        jsonObject.put("demoSteps", params[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String eventUrl = UrlUtil.mrcUrl + NativeUtil.edsEventUrl;
                    String contentType = "application/json";
                    String post_body = jsonObject.toString();
                    // Posted as a JSON body to the EDS event path under the base URL.
                    output = NetworkUtils.getInstance(UnityActivity.app).postData(eventUrl, contentType, post_body, false);
                    Log.i("JsUtilsInterface", "fireEDSEvent >> resp = " + output);
                }
                return output;
            }
        }.execute(eventType, demoSteps);
    }

    public static Boolean getIsKycForNativeInitiated() {
        return isKycForNativeInitiated;
    }

    public static void setIsKycForNativeInitiated(Boolean kycStatus) {
        isKycForNativeInitiated = kycStatus;
    }
    public static boolean isGrcMenuEnabled(){
        return NativeUtil.isGrcMenuEnabled;
    }


    public static boolean isLeftMenuGreenDotEnabled() { return NativeUtil.isLeftMenuGreenDotEnabled; }

    /**
     * Logs the state number and forwards it unchanged to NavigationBridge.
     */
    public static void updateGameTableState(int state){
        Log.i("updateGameTableState = ",String.valueOf(state));
        NavigationBridge.updateGameTableState(state);
    }

    public static void updateGameDemoState(boolean isOpen){
        Log.i("updateGameDemoState = ",String.valueOf(isOpen));
        NativeUtil.getInstance().setGameDemoState(isOpen);
    }

    /**
     * Hands the URL to DeepLinkActivity as a VIEW intent, with the caller's source kept in the
     * "dl_source_of_invocation" extra.
     */
    public static void handleDeepLink(String trackingUrl, String sourceOfInvocation) {
        Intent intent = new Intent(UnityActivity.app, DeepLinkActivity.class);
        intent.setData(android.net.Uri.parse(trackingUrl));
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("dl_source_of_invocation", sourceOfInvocation);
        UnityActivity.app.startActivity(intent);
    }

    /**
     * Each A/B getter from here through the KYC deeplink getter returns the config object's string
     * form, or an empty string when that config is null.
     */
    public static String getABConfigForNewGameTable() {
        if (NativeUtil.newGameTableABConfig != null)
            return NativeUtil.newGameTableABConfig.toString();
        return "";
    }

    public static String getABConfigForLobbyTabs() {
        if (NativeUtil.lobbyTabsABConfig != null)
            return NativeUtil.lobbyTabsABConfig.toString();
        return "";
    }

    public static String getABConfigForLobbyTabsPosition() {
        if (NativeUtil.lobbyTabsPositionABConfig != null)
            return NativeUtil.lobbyTabsPositionABConfig.toString();
        return "";
    }

    public static String getABConfigForBafButton() {
        if (NativeUtil.bafButtonABConfig != null)
            return NativeUtil.bafButtonABConfig.toString();
        return "";
    }

    public static String getABConfigForBafLobbyText() {
        if (NativeUtil.bafLobbyABConfig != null)
            return NativeUtil.bafLobbyABConfig.toString();
        return "";
    }

    public static String getDropAdherenceABConfig(){
        if (NativeUtil.dropAdherenceABConfig != null)
            return NativeUtil.dropAdherenceABConfig.toString();
        return "";
    }

    public static String getKYCDeeplinkObj() {
        if (NativeUtil.kycDeeplinkUrls != null)
            return NativeUtil.kycDeeplinkUrls.toString();
        return "";
    }

    /**
     * Prefixes the stored path with the base URL; the result is empty when no path is configured.
     */
    public static String gertRumbleOnboardingJourneyURL() {
        if (NativeUtil.rumbleOnBoardingJourneyURL != null) {
            return UrlUtil.mrcUrl + NativeUtil.rumbleOnBoardingJourneyURL;
        }
        return "";
    }

    /**
     * Read from stored preferences as a number and converted to a string, unlike the UnityActivity
     * id used by the bucketing checks above.
     */
    public static String getUserId() {
        return String.valueOf(PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId());
    }

    public static String getWrcPageUrl() {
        return NativeUtil.wrcPageUrl;
    }

    public static boolean isWrcEnabled() {
        return NativeUtil.isWRCEnabled;
    }
    public static String getHelpPageJarvis(){
        return NativeUtil.helpPageJarvis;
    }
    public static String getContactUsPageUrl(){
        return NativeUtil.contactUsPageUrl;
    }

    public static boolean showNewWithdrawMenu(){
        long userId = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId();
        if(NativeUtil.withdrawEtaABConfig==null)
            return false;//New withdraw menu is disabled and old withdraw menu is shown.
        // Users below the minimum id stay on the old menu; above it, userId modulo the configured
        // value picks the bucket, so id 57 with modulus 4 gives remainder 1.
        if (userId < NativeUtil.withdrawEtaABConfig.getWithdrawETAMinUserId())
            return false;
        // The modulo is taken on the long id before the int cast, so a large id does not overflow
        // before the remainder is found.
        int userIdRemainder = (int)(userId%NativeUtil.withdrawEtaABConfig.getWithdrawETAModValue());
        return (NativeUtil.withdrawEtaABConfig.getWithdrawETARemainder().contains(userIdRemainder));
    }

    public static String getHudDataUrl(){
        return NativeUtil.HUD_URL;
    }

    public static boolean isPracticePlayerResultZoneEnabled(){
        long userId = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId();
        if(NativeUtil.practicePlayerResultZoneABConfig==null)
            return false;//Practice player result zone is disabled.
        // Same bucketing as the withdraw menu check, using the result zone config.
        if (userId < NativeUtil.practicePlayerResultZoneABConfig.getMinUserId())
            return false;
        int userIdRemainder = (int)(userId%NativeUtil.practicePlayerResultZoneABConfig.getModValue());
        return (NativeUtil.practicePlayerResultZoneABConfig.getRemainder().contains(userIdRemainder));
    }

    /**
     * Empty when no thresholds are configured; otherwise the object's string form, which is also
     * logged.
     */
    public static String getPracticeGameWinThresholds() {
        if(NativeUtil.practiceGameWinThresholds==null)
            return "";
        Log.i("JsUtilsInterface","getPracticeGameWinThresholds >>>> " + NativeUtil.practiceGameWinThresholds.toString());
        return NativeUtil.practiceGameWinThresholds.toString();
    }

    /**
     * These three flags share checkSinglePathUserAB, each with its own config.
     */
    public static boolean isNewCashDetailsWidget() {
        return checkSinglePathUserAB(NativeUtil.newCashDetailsWidgetABConfig);
    }

    public static boolean isNewProfileClickEnabled() {
        return checkSinglePathUserAB(NativeUtil.newProfileClickABConfig);
    }

    public static boolean isProfileGreenDotEnabled() {
        return checkSinglePathUserAB(NativeUtil.profileGreenDotABConfig);
    }


    /**
     * A null config disables the feature. A null minimum means no lower bound, and a null or zero
     * maximum means no upper bound. Example: user 1005 with minimum 1000, maximum 0 and modulus 4
     * passes the range check and gives remainder 1, so the result is whether the config places
     * remainder 1 in the test path.
     */
    public static boolean checkSinglePathUserAB(SinglePathUserAB singlePathUserAB){

        if(singlePathUserAB==null){
            return false;
        }
        long userId = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId();
        Long minUserId = singlePathUserAB.getMinUserId();
        Long maxUserId = singlePathUserAB.getMaxUserId();
        if((minUserId!=null&&userId<minUserId)||(maxUserId!=null&&maxUserId!=0&&userId>maxUserId)){
            return false;
        }
        int mod = (int)(userId % singlePathUserAB.getModValue());
        return singlePathUserAB.isRemainderInTestPath(mod);
    }

    public static String getPointsTournamentTutorialUrl() {
        return NativeUtil.pointsTournamentTutorialUrl;
    }

    public static String getPointsTournamentDetailsViewUrl() {
        return NativeUtil.pointsTournamentDetailsViewUrl;
    }

    public static String getPointsTournamentViewRankUrl() {
        return NativeUtil.pointsTournamentViewRankUrl;
    }

    public static String getPointsTournamentGTLeaderBoardUrl() {
        return NativeUtil.pointsTournamentGTLeaderBoardUrl;
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so either case returns an empty string.
     */
    public static String getTournamentCSUrl(){
        if( TextUtils.isEmpty(UrlUtil.tournCSUrl) )
            return "";
        return UrlUtil.tournCSUrl;
    }

    /**
     * Empty when no allowed formats are configured, else their string form.
     */
    public static String getExpertTipAllowedGameFormat() {
        if(NativeUtil.expertTipAllowedGameFormat ==null)
            return "";
        return NativeUtil.expertTipAllowedGameFormat.toString();
    }
}
