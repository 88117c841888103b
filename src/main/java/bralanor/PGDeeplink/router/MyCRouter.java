/*
 * Routes deep links aimed at the React-hosted platform screen, based on the top activity of the
 * application's activity stack. If the React host activity is on top, it builds a DeepLinkPayload,
 * may add poker query data to its JSON, and sends it to the React layer twice, under two keys and
 * two handler names. If the Unity activity is on top, or a rummy game is running, it switches to
 * poker or the other app through NavigationBridge. Its offline handling overrides the base
 * version, so no toast is shown.
 */
package bralanor.PGDeeplink.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.reverie.models.DeepLinkPayload;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCRouter extends Router {

    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {

        // Returns before anything else once the screen context has been collected, so no offline
        // tracking happens in that case either.
        if (context.get() == null)
            return;

        if (NativeUtil.isConnected()) {
            // The last element of the stack is treated as the foreground activity; with an empty
            // stack nothing is routed and nothing is sent.
            List<Activity> stack = AppSettings.getApplication().getActivityStack();
            int len = stack.size();
            boolean isRummyRunning =  NativeUtil.isRummyGameRunning();

            if (len > 0) {
                Activity activity = stack.get(len - 1);

                if (activity instanceof MainActivity)
                {
                    DeepLinkPayload payload = new DeepLinkPayload();

                    if(routeUri.toString().contains("?") && !routeUri.toString().contains("SNL")){
                        payload.setLandingPageURL(routeUri.toString().substring(0, routeUri.toString().indexOf("?")));
                    }else {
                        payload.setLandingPageURL(routeUri.toString());
                    }

                    // referrerSource is set only when present, while campaign_info is set even
                    // when it is null.
                    String referrerSource = routeUri.getQueryParameter("referrerSource");
                    if(referrerSource!=null){
                        payload.setReferrerSource(referrerSource);
                    }
                    payload.setSource(dlSource);
                    payload.setCampaign_info(routeUri.getQueryParameter("campaign_info"));
                    // Both poker checks below are plain substring tests on the whole URI, so a
                    // "gotopoker" link passes both and gets the query params and the poker extras.
                    String deepLinkData = new Gson().toJson(payload);

                    if (routeUri.toString().contains("poker"))
                        deepLinkData = putAllQueryParamsInDL(deepLinkData,routeUri);

                    if (routeUri.toString().contains("gotopoker"))
                        deepLinkData = putPokerExtraInDL(deepLinkData,routeUri);

                    // Sends the payload under UPDATE_DEEPLINK_DATA_IN_PLATFORM on the
                    // NativeToJSHandlerKiwi channel; any exception is caught here, so the "DL"
                    // send below still happens.
                    try {
                        NativeToJSHandlerModel model = new NativeToJSHandlerModel();
                        model.setKey("UPDATE_DEEPLINK_DATA_IN_PLATFORM");
                        model.setPayload(deepLinkData.toString());
                        NativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(model),
                                "NativeToJSHandlerKiwi");
                    } catch (Exception e) {

                    }
                    Log.d("MyCRouter","MyCRouter::route : deepLinkData : \n" + deepLinkData);

                    // Second send of the same JSON, this time keyed "DL" on the NativeToJSHandler
                    // channel.
                    NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
                    nativeToJSHandlerModel.setKey("DL");
                    nativeToJSHandlerModel.setPayload(deepLinkData);
                    Log.d("MyCRouter","MyCRouter::route : deepLinkData: nativeToJSHandlerModel : \n" + new Gson().toJson(nativeToJSHandlerModel));
                    NativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
                }
                else if(activity instanceof UnityActivity || isRummyRunning) {
                    try {
                        // Stored as a static field on NativeCommunicationModule, so the value
                        // persists after this call returns.
                        NativeCommunicationModule.isPoker = routeUri.toString().contains("poker");
                        if(NativeCommunicationModule.isPoker)
                        {
                            // dlSource is declared as a String, so this test passes for any
                            // non-null source, and the source string is passed on unchanged.
                            if(dlSource instanceof String){
                                NavigationBridge.switchToPoker(dlSource);
                            }
                            else {
                                NavigationBridge.switchToPoker(new JSONObject(dlSource).toString());
                            }
                        }
                        else {
                            if(dlSource instanceof String){
                                NavigationBridge.switchToReverieApp(dlSource);
                            }
                            else {
                                NavigationBridge.switchToReverieApp(new JSONObject(dlSource).toString());
                            }
                        }
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        } else {
            handleInternetDisconnected(context);
        }
    }
    /**
     * Adds a "queryParams" object holding the first decoded value of every query parameter, plus
     * "source" set to dlSource, then re-serializes; e.g. ?page=lobby&id=7 with source push yields
     * {"page":"lobby","id":"7","source":"push"}, and a query parameter named source is
     * overwritten.
     */
    private String putAllQueryParamsInDL(String deepLinkData, Uri routeUri)
    {
        // The input must be a JSON object string, such as the Gson output above; anything else
        // makes getAsJsonObject throw.
        JsonObject jsonObject = JsonParser.parseString(deepLinkData).getAsJsonObject();
        JsonObject jsonObjectQueryParam = new JsonObject();
        Set<String> queryParamKeys = routeUri.getQueryParameterNames();
        if (queryParamKeys != null)
        {
            Iterator<String> keys = queryParamKeys.iterator();
            if (keys!=null)
            {
                while (keys.hasNext()) {
                    String key = keys.next();

                    jsonObjectQueryParam.addProperty(key, routeUri.getQueryParameter(key));
                }
                jsonObjectQueryParam.addProperty("source", dlSource);
                jsonObject.add("queryParams",jsonObjectQueryParam);
            }
        }

        Gson gson = new Gson();
        return gson.toJson(jsonObject);
    }

    /**
     * Copies private_table_invite_key and page from the query onto the top level of the JSON; a
     * missing parameter is stored as JSON null.
     */
    private String putPokerExtraInDL(String deepLinkData, Uri routeUri)
    {
        JsonObject jsonObject = (JsonObject)new JsonParser().parse(deepLinkData);

        jsonObject.addProperty("private_table_invite_key", routeUri.getQueryParameter("private_table_invite_key"));
        jsonObject.addProperty("page", routeUri.getQueryParameter("page"));

        Gson gson = new Gson();
        return gson.toJson(jsonObject);
    }

    /**
     * Keeps the base flag reset and tracking event but shows no toast, so a collected context
     * cannot break this path.
     */
    @Override
    void handleInternetDisconnected(WeakReference<Context> context) {
        EdsMessageHandler.getInstance().setIsProcessMessage(true);
        internetConnectionFailureDLEvent();
    }

    private void internetConnectionFailureDLEvent() {
        // Reads the URI and source back from the repository rather than from this router, and
        // tracks nothing when no inferred URI is stored.
        Uri routeUri = DeepLinkRepository.getInstance().getInferredUri();
        if (routeUri != null) {
            NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(),"action_failed", "deepLinking/deepLinkDiscarded", "",
                    NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),"deepLink no internet connection","INTERNET_CONNECTION_ERROR",String.valueOf(routeUri),DeepLinkRepository.getInstance().getDlSource(),
                            routeUri.getQueryParameter("campaign_info"), null, null,
                            null, null, null));
        }
    }

}
