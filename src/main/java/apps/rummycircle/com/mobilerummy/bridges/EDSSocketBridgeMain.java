/*
 * Opens, uses and closes a notifier session held in the shared field
 * NativeUtil.notifierRequestHandler. initiateEDSSocket creates the session on a background thread.
 * sendEDSRequestForZone and sendMessage send through it. closeNotifierRequestHandler closes it and
 * clears the field, so a later initiate can open a new one. Both send methods return early while
 * the field is null. The other methods pass processing and queue control to the EdsMessageHandler
 * singleton, which is also given to the connection as its message handler.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;

import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.NotifierHelper;
import org.json.JSONObject;

public class EDSSocketBridgeMain {

    private final String TAG = "UNITY_BRIDGE_MAIN";
    private final int RC_CHANNEL_ID = 3;

    /**
     * Created lazily by getInstance and kept for the life of the process, since the constructor is
     * private.
     */
    private static EDSSocketBridgeMain edsSocketBridgeMain;

    private EDSSocketBridgeMain() {
    }

    public static EDSSocketBridgeMain getInstance(){
        if(edsSocketBridgeMain == null) {
            edsSocketBridgeMain = new EDSSocketBridgeMain();
        }
        return edsSocketBridgeMain;
    }

    public void initiateEDSSocket(){
        // The long id is turned into text here, so a stored id of 0 arrives as "0" and is caught
        // by the check below.
        String userId = String.valueOf(PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId());
        Log.i(TAG, "initiateEDSSocket(): userId: " + userId);
        if(!TextUtils.isEmpty(userId) && !userId.equalsIgnoreCase("0")){
            Log.i("EDS", "initiateEDSSocket"+ userId);
            // A handler that already exists is reused as is; only closeNotifierRequestHandler
            // clears it so a new one can be built.
            if (NativeUtil.notifierRequestHandler == null) {
                new Thread() {
                    public void run() {
                        try {
                            ConfigProps props = new ConfigProps();
                            props.setNumberOfReconnectAttempts(3);
                            // The shared field is set before initNotifierConn runs, so other
                            // methods can see a non-null handler while its connection is still
                            // being set up.
                            NativeUtil.notifierRequestHandler = new NotifierRequestHandler();
                            String edsNotifierUrl = UrlUtil.edsNotifierUrl;
                            // Both branches open the same connection with the same URL, user,
                            // channel and props; they differ only in the int argument, 1 or 5,
                            // chosen by isPlayStoreBuild.
                            if (!AppSettings.isPlayStoreBuild())
                                NativeUtil.notifierRequestHandler.initNotifierConn(edsNotifierUrl, Long.parseLong(userId), RC_CHANNEL_ID, EdsMessageHandler.getInstance(), props, "8.33", 1, NativeUtil.SSID);
                            else
                                NativeUtil.notifierRequestHandler.initNotifierConn(edsNotifierUrl, Long.parseLong(userId), RC_CHANNEL_ID, EdsMessageHandler.getInstance(), props, "8.33", 5, NativeUtil.SSID);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (NoClassDefFoundError e){
                            // NoClassDefFoundError is an Error, not an Exception, so it needs its
                            // own catch to keep a missing class from killing the thread.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } else {
            Log.i(TAG, "initiateEDSSocket(): eds connection stopped as userId is empty");
        }
    }

    public void onEdsMessageHandled(){
        Log.d(TAG, "in onEdsMessageHandled()");
        EdsMessageHandler.getInstance().handleNotify();
    }

    public void sendEDSRequestForZone(String zoneId){
        Log.i(TAG, "messagesMap.entrySet() >> sendEDSRequestForZone >> zoneId = "+zoneId);
        long userId = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId();
        // zoneId must be a decimal integer string, or parseInt throws. The request is skipped
        // until initiateEDSSocket has set the handler.
        NotifierRequestHandler handler = NativeUtil.notifierRequestHandler;
        if (handler == null) {
            Log.d(TAG, "NativeUtil.notifierRequestHandler is not initialized");
            return;
        }
        handler.sendRequestForZone(userId, Integer.parseInt(zoneId));
    }

    public void setProcessMessageFlag(boolean value){
        EdsMessageHandler.getInstance().setIsProcessMessage(value);
    }

    /**
     * Afterwards processing is off and the queue is empty; setProcessMessageFlag(true) switches
     * processing back on.
     */
    public void clearEDSBeforeLobbyClosure(){
        EdsMessageHandler.getInstance().setIsProcessMessage(false);
        EdsMessageHandler.getInstance().clearMessageQueue();
    }

    public void closeNotifierRequestHandler(){
        try{
            if(NativeUtil.notifierRequestHandler != null){
                NativeUtil.notifierRequestHandler.closeSession();
                // Clearing the field lets the next initiateEDSSocket build a fresh handler. It
                // also makes the send methods skip until that happens.
                NativeUtil.notifierRequestHandler = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sendMessage(String identifier, String message){
        try{
            if(NativeUtil.notifierRequestHandler == null){
                Log.d(NotifierHelper.class.getSimpleName(), "NativeUtil.notifierRequestHandler is not initialized");
                return;
            }
            long userId = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId();
            // message must be a JSON object; bad JSON or a non-numeric channel id throws, is
            // printed, and nothing is sent.
            JSONObject jObj = new JSONObject(message);
            // The cast keeps only the low 32 bits of the long id. For example, message {"a":1}
            // with user 42 and channel "3" goes out as {"a":1,"userId":42,"channelId":3}.
            jObj.put("userId",(int)userId);
            jObj.put("channelId",Integer.parseInt(NativeUtil.getChannelId()));
            NativeUtil.notifierRequestHandler.sendMessage(identifier,jObj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
