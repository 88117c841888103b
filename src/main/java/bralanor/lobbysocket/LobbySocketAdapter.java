/*
 * Bridges a lobby WebSocket to the Unity layer and the royal entry data stores. Incoming text
 * frames other than heartbeat responses go to Unity and are then dispatched on their "mid" field
 * by processTicketData, which stores ticket data through RoyalEntryApi or publishes success and
 * failure events on RxBus. onConnected starts a heartbeat timer and sends the ready message.
 * onDisconnected and onError stop the heartbeat and schedule a reconnect. The connectivity
 * callbacks decide whether tryReconnect may actually connect, and closeSocket cancels both timers
 * and detaches this listener before disconnecting.
 */
package bralanor.lobbysocket;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import bralanor.data.RxBus;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.data.royalentry.entity.RoyalTicketWSResponseDataEntity;
import bralanor.data.royalentry.entity.RoyalTicketWSResponseEntity;
import bralanor.data.royalentry.events.CashBalanceFailureEvent;
import bralanor.data.royalentry.events.CashBalanceSuccessEvent;
import bralanor.data.royalentry.events.FailureEvent;
import bralanor.data.royalentry.events.PurchaseFailureEvent;
import bralanor.data.royalentry.events.PurchaseSuccessEvent;
import bralanor.data.royalentry.events.ReserveFailureEvent;
import bralanor.data.royalentry.events.ReserveSuccessEvent;
import bralanor.data.royalentry.events.RoyalEntryAvailabilityChangeEvent;
import bralanor.data.royalentry.events.UnreserveFailureEvent;
import bralanor.data.royalentry.events.UnreserveSuccessEvent;
import bralanor.data.royalentry.events.UserPurchasedTicketEvent;
import bralanor.data.royalentry.net.RoyalEntryApi;
import bralanor.data.royalentry.net.RoyalEntryApiImpl;
import bralanor.data.royalentry.repository.datasource.RoyalEntryCloudDataStore;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDataStore;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDiskDataStore;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.NativeUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class LobbySocketAdapter extends WebSocketAdapter  implements ConnectionStatusReceiver.ConnectivityListener {


    /**
     * Delay used by scheduleRetryConnectionOfWebSocket: a dropped socket is retried 2000 ms after
     * the error or disconnect callback.
     */
    private long timeForRetryOnSocketErrorInMS = 2000;
    /**
     * Message id table parsed from the Unity data model in the constructor. It is static, so all
     * instances share it, and a failed parse leaves whatever value it held before (null on the
     * first failure).
     */
    public static JSONObject msgConstants = null;
    private Timer socketConnectionRetryTimer;
    private UnityActivity activity;
    ConnectionStatusReceiver connectionStatusReceiver;
    private RoyalEntryDataStore.local royalEntryDataStore;
    private RoyalEntryApi royalEntryApi;

    private WebSocket webSocket;
    private String userid;
    private String sessionId;
    /**
     * Overwritten in the constructor from the heartbeat argument, so this 10000 ms default is
     * never used by the timer.
     */
    private long heartBeatInterval = 1000*10;

    private Timer heartbeatTimer = null;

    /**
     * Set while tryReconnect is attempting a connect, so that another caller (retry timer or
     * network callback) logs and returns instead of starting a second connect.
     */
    private AtomicBoolean reConnecting = new AtomicBoolean(false);

    /**
     * Changed only by the connectivity callbacks. It starts false, so tryReconnect makes no
     * connect attempt until networkConnected has been reported.
     */
    private AtomicBoolean networkConnected = new AtomicBoolean(false);

    /**
     * Assigned by ListenEvent and disposed at the start of every processTicketData call.
     */
    private Disposable disposable = null;

    /**
     * Set by networkDisconnected and cleared by onConnected. While it is set, networkConnected may
     * adopt the socket held by LobbySocketHandler.
     */
    private boolean isDisconnectedLaunch = false;

    private Gson gson;



    /**
     * The activity is cast to UnityActivity, so any other Activity type throws here. The heartbeat
     * argument is in seconds: 15 becomes 15000 ms. The connectivity receiver is registered before
     * userid and sessionId are assigned.
     */
    public LobbySocketAdapter(Activity activity1,int heartBeat,String userid,String sessionid){
        activity = (UnityActivity) activity1;
        heartBeatInterval =  heartBeat * 1000;
        initConnectivityStatus();
        this.userid=userid;
        this.sessionId=sessionid;
        try {
            // A parse failure is only logged to Crashlytics, and construction carries on.
            msgConstants = new JSONObject(UnityActivity.getUnityDataModel().getLobbySocketBridgeDataModel().getLobbysocketMsgConstant());
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }

        // The API is built on a disk data store, so the save and update calls in processTicketData
        // persist ticket data locally.
        royalEntryDataStore = new RoyalEntryDiskDataStore();
        royalEntryApi = new RoyalEntryApiImpl(royalEntryDataStore);
        gson = new Gson();
    }


    /**
     * Registers for CONNECTIVITY_ACTION broadcasts, which drive networkConnected and
     * networkDisconnected. Pair it with unRegisterReceiver, which swallows the exception thrown
     * when the receiver is not registered.
     */
    public void initConnectivityStatus(){
        connectionStatusReceiver = new ConnectionStatusReceiver(LobbySocketAdapter.this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectionStatusReceiver,intentFilter);
    }
    public void unRegisterReceiver(){
        try{
            activity.unregisterReceiver(connectionStatusReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sends the message if the socket is open. Otherwise it starts a reconnect, and this message
     * is not sent. In both cases the same text is also parsed and run through processTicketData as
     * if it were a server response; text that is not JSON is only logged.
     */
    public void onMessageReceivedFromSocket(String message){

        if(webSocket!=null){
            if(webSocket.isOpen()){
                webSocket.sendText(message);
            }else{
                tryReconnect(webSocket);
            }
        }
        Log.d("LobbySocket","Message Recieved " + message  );

        try {
            JSONObject jsonObject = new JSONObject(message);
            processTicketData(jsonObject);
        } catch (JSONException e) {
            Log.d("LobbySocket","Error parsing socket message " + message  );
        }

    }


    @Override
    public void onTextMessage(WebSocket websocket, String message) {
        try {
            Log.d("LobbySocket","Message Recieved " + message  );

            Log.d("UNITY_BRIDGE","onTextMessage: "+"Message Recieved " + message);
            // Null and empty frames are ignored before any JSON parsing.
            if(message == null || message.equals("")){
                return;
            }

            JSONObject response = new JSONObject(message);
            // Heartbeat responses are consumed here and never reach Unity. A frame without an
            // integer "mid" throws and lands in the catch below. Other frames go to Unity's
            // NetworkBridge first, then to processTicketData.
            if(response.getInt("mid") !=  msgConstants.getInt("HEARTBEAT_RES")) {
                UnityActivity.SendMessageToUnity("NetworkBridge", "onServerMessageReceivedFromNative", message);
                processTicketData(response);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void networkConnected() {
        networkConnected.set(true);

        // Reconnect only if the socket is not open
        if(webSocket != null && !webSocket.isOpen()) {
            // The existing socket is closed, so the reconnect runs synchronously on the calling
            // thread.
            tryReconnect(webSocket);
        } else if(isDisconnectedLaunch && LobbySocketHandler.getWebSocket()!=null) {
            // This branch runs when webSocket is null or already open, after a disconnect was
            // seen. It adopts LobbySocketHandler's socket and reconnects on a new thread;
            // tryReconnect only logs if that socket is already open.
            webSocket = LobbySocketHandler.getWebSocket();
            new Thread(() -> {
                try {
                    tryReconnect(webSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    @Override
    public void networkDisconnected() {
        // Records the disconnect so the next networkConnected can adopt LobbySocketHandler's
        // socket.
        isDisconnectedLaunch = true;
        networkConnected.set(false);
    }

    /**
     * Dispatches on the string "mid". A "type" of "T" marks a successful fetch, checked only for
     * mids 2 and 4. Unknown mids fall through with no effect.
     */
    public void processTicketData(JSONObject jsonData) {
        Log.d("LobbySocket::proTic","tickets" + jsonData);
        String mid = jsonData.optString("mid");
        boolean isTicketDataFetchSuccess = "T".equals(jsonData.optString("type"));
        jsonData.optString("data");
        
        if(disposable != null) {
            disposable.dispose();
        }
        
        if(mid == null){
            sendEvent(new FailureEvent("Response message does not have mid"));
            return;
        }

        switch (mid) {
            case "2":
                // Ticket list: the whole JSON is stored first. Availability is then applied when
                // "royalEntryAvailable" is present. A non-boolean value throws JSONException,
                // which is logged to Crashlytics, and the saved tickets are kept.
                if(isTicketDataFetchSuccess) {
                    royalEntryApi.saveRoyalEntryTickets(jsonData.toString());
                    if(jsonData.has("royalEntryAvailable")){
                        try {
                            saveRoyalEntryAvailability(jsonData.getBoolean("royalEntryAvailable"));
                            Log.d("LobbySocket","royalEntryAvailable = " + jsonData.getString("royalEntryAvailable"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log("1::Royal Entry::Exception while parsing mid:2 - "+e.getMessage() + " , Response: "+ jsonData.toString());
                        }
                    }

                }
                break;
                
            case "54":

                // Purchase result. A null installmentPaid is sent as "-1". Any success value other
                // than "true" yields PurchaseFailureEvent with the server's message, code and
                // ticket id.
                RoyalTicketWSResponseEntity royalTicketWSResponseEntity = gson.fromJson(jsonData.toString(), RoyalTicketWSResponseEntity.class);
                RoyalTicketWSResponseDataEntity royalTicketWSResponseDataEntity = royalTicketWSResponseEntity.getRoyalTicketWSResponseDataEntity();
                if(royalTicketWSResponseDataEntity.getSuccess().equals("true")) {
                    sendEvent(new PurchaseSuccessEvent(royalTicketWSResponseDataEntity.getTicketId(), royalTicketWSResponseDataEntity.getIsInstallment(), royalTicketWSResponseDataEntity.getInstallmentPaid()==null ? "-1" : royalTicketWSResponseDataEntity.getInstallmentPaid()));
                }else {
                    sendEvent(new PurchaseFailureEvent(royalTicketWSResponseDataEntity.getErrorMessage(), royalTicketWSResponseDataEntity.getErrorCode(), royalTicketWSResponseDataEntity.getTicketId()));
                }

                break;
            case "52":
                // The purchased ticket list is saved before UserPurchasedTicketEvent, which
                // carries no payload, is published.
                royalEntryApi.savePurchaseTickets(jsonData.toString());
                sendEvent(new UserPurchasedTicketEvent());
                break;

            case "59":
                // The raw JSON goes to the API; no event is published for this mid.
                royalEntryApi.updatePurchaseTicketStatus(jsonData.toString());
                break;
            case "63":
                try {
                    // Availability is stored before the change event is published. Any exception
                    // is only logged, so a malformed frame publishes nothing.
                    royalTicketWSResponseEntity = gson.fromJson(jsonData.toString(), RoyalTicketWSResponseEntity.class);
                    saveRoyalEntryAvailability(royalTicketWSResponseEntity.getRoyalTicketWSResponseDataEntity().getIsRoyalEntryAvailable());
                    sendEvent(new RoyalEntryAvailabilityChangeEvent(royalTicketWSResponseEntity.getRoyalTicketWSResponseDataEntity().getIsRoyalEntryAvailable()));
                } catch (Exception e){
                    FirebaseCrashlytics.getInstance().log("1::Royal Entry::Exception while parsing mid:63 - "+e.getMessage() + " , Response: "+ jsonData.toString());
                }
                break;

            case "61":
                try {
                    // Cash balance: malformed JSON and a missing data object both end as
                    // CashBalanceFailureEvent "Invalid Message Format". The break inside the catch
                    // leaves the switch.
                    royalTicketWSResponseEntity = gson.fromJson(jsonData.toString(), RoyalTicketWSResponseEntity.class);
                } catch (Exception e) {
                    sendEvent(new CashBalanceFailureEvent("Invalid Message Format"));
                    FirebaseCrashlytics.getInstance().log("1::Royal Entry::Exception while parsing mid:61 - "+e.getMessage() + " , Response: "+ jsonData.toString());
                    break;
                }
                royalTicketWSResponseDataEntity = royalTicketWSResponseEntity.getRoyalTicketWSResponseDataEntity();

                // Comparing with the literal first makes a null success value count as failure.
                if (royalTicketWSResponseDataEntity != null && "true".equals(royalTicketWSResponseDataEntity.getSuccess())) {
                    sendEvent(new CashBalanceSuccessEvent(royalTicketWSResponseDataEntity.getCashBalance(), royalTicketWSResponseDataEntity.getAvailableAcl(), royalTicketWSResponseDataEntity.getKycStatus(), royalTicketWSResponseDataEntity.getOfflineLimit()));
                } else {
                    sendEvent(new CashBalanceFailureEvent(royalTicketWSResponseDataEntity != null ? royalTicketWSResponseDataEntity.getErrorMessage() : "Invalid Message Format"));
                }
                break;

            case "56":
                // Reserve result: the success or failure event carries the ticket id, and failures
                // also carry the server's message and code.
                royalTicketWSResponseEntity = gson.fromJson(jsonData.toString(), RoyalTicketWSResponseEntity.class);
                royalTicketWSResponseDataEntity = royalTicketWSResponseEntity.getRoyalTicketWSResponseDataEntity();

                if(royalTicketWSResponseDataEntity.getSuccess().equals("true")) {
                    sendEvent(new ReserveSuccessEvent(royalTicketWSResponseDataEntity.getTicketId()));
                }else{
                    sendEvent(new ReserveFailureEvent(royalTicketWSResponseDataEntity.getErrorMessage(), royalTicketWSResponseDataEntity.getErrorCode(), royalTicketWSResponseDataEntity.getTicketId()));
                }
                break;

            case "58":
                // Unreserve result, handled the same way as the reserve result but with the
                // Unreserve events.
                royalTicketWSResponseEntity = gson.fromJson(jsonData.toString(), RoyalTicketWSResponseEntity.class);
                royalTicketWSResponseDataEntity = royalTicketWSResponseEntity.getRoyalTicketWSResponseDataEntity();

                if(royalTicketWSResponseDataEntity.getSuccess().equals("true")) {
                    sendEvent(new UnreserveSuccessEvent(royalTicketWSResponseDataEntity.getTicketId()));
                }else{
                    sendEvent(new UnreserveFailureEvent(royalTicketWSResponseDataEntity.getErrorMessage(), royalTicketWSResponseDataEntity.getErrorCode(), royalTicketWSResponseDataEntity.getTicketId()));
                }
                break;

            case "4":
                // A ticket update is applied only when type is "T"; other types are dropped
                // silently.
                if(isTicketDataFetchSuccess)
                    royalEntryApi.updateRoyalEntryTickets(jsonData.toString());
                break;

            default:
                break;
        }

    }


    /**
     * Every event goes through the RxBus singleton. toString is called for the log, so the event
     * must not be null.
     */
    private void sendEvent(Object event) {
        Log.d("LobbySocket","Sending event: " + event.toString());
        RxBus.getInstance().sendEvent(event);
    }

    private void ListenEvent() {
        disposable = RxBus.getInstance().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) throws Exception {
                Log.d("RxEvents",""+event.toString());
            }
        });
    }

    /**
     * Mirrors availability in three places, in this order: the NativeUtil status (ELIGIBLE or
     * NOT_ELIGIBLE), the persisted flag through the API, and the data-received listener if one is
     * registered.
     */
    private void saveRoyalEntryAvailability(boolean isRoyalEntryAvailable) {
        if(isRoyalEntryAvailable){
            NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.ELIGIBLE);
        } else {
            NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.NOT_ELIGIBLE);
        }

        royalEntryApi.saveRoyalEntryAvailability(isRoyalEntryAvailable);
        if(NativeUtil.getInstance().getRoyalEntryDataReceivedListener() != null) {
            NativeUtil.getInstance().getRoyalEntryDataReceivedListener().onTicketsDataReceived(isRoyalEntryAvailable);
        }
    }


    /**
     * Clears isDisconnectedLaunch and keeps this socket. The first heartbeat fires immediately,
     * then every heartBeatInterval. The ready message uses the constructor's userid and sessionId.
     * The socket is handed to RoyalEntryCloudDataStore, and Unity is notified last.
     */
    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
        Log.i("LobbySocket","Socket connected ");
        Log.d("UNITY_BRIDGE","Socket connected ");
        isDisconnectedLaunch = false;
        webSocket = websocket;
        heartbeatTimer = new Timer();
        heartbeatTimer.scheduleAtFixedRate(new LobbySocketHeartBeat(websocket),0,heartBeatInterval);
        LobbySocketMsgSender.sendReadyMessage(userid,sessionId,websocket);
        RoyalEntryCloudDataStore.setWebsocket(webSocket);
        UnityActivity.SendMessageToUnity("NetworkBridge","OnLobbySocketConnected","");
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame
            clientCloseFrame, boolean closedByServer) throws Exception {
        Log.i("LobbySocket","Socket Disconnected ");
        // The status stays STATUS_AWAITING until a later mid 2 or mid 63 frame sets it again.
        NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.STATUS_AWAITING);
        heartbeatTimer.cancel();
        heartbeatTimer.purge();
        websocket.disconnect();
        // The retry fires after timeForRetryOnSocketErrorInMS, and any earlier pending retry is
        // replaced.
        scheduleRetryConnectionOfWebSocket(websocket);
    }

    @Override
    public void onError(final WebSocket websocket, WebSocketException cause) throws Exception {
        Log.i("LobbySocket","Socket onSocialLoginError " + cause.toString());
        NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.STATUS_AWAITING);
        cause.printStackTrace();


        // When the cause is a buffer overflow, the method returns here. The status is already
        // STATUS_AWAITING, but the heartbeat timer is left running and no retry is scheduled.
        if(cause instanceof WebSocketException && cause.getCause() instanceof BufferOverflowException) {
            Log.i("LobbySocket", "Socket onSocialLoginError buffer overfllow returning");
            return;
        }
        if(heartbeatTimer!=null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
        }

        // The socket is disconnected only if it is open. A retry is scheduled either way.
        if(websocket.isOpen())
            websocket.disconnect();
        scheduleRetryConnectionOfWebSocket(websocket);

    }

    /**
     * Cancels any pending retry before creating a new Timer, because a cancelled java.util.Timer
     * cannot schedule again. This keeps at most one retry pending per adapter.
     */
    private void scheduleRetryConnectionOfWebSocket(final WebSocket socket) {
        if(socketConnectionRetryTimer!=null){
            socketConnectionRetryTimer.cancel();
            socketConnectionRetryTimer.purge();
        }
        socketConnectionRetryTimer = new Timer();
        socketConnectionRetryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tryReconnect(socket);
            }
        },timeForRetryOnSocketErrorInMS);
    }

    /**
     * Returns with a log if the socket is open or a reconnect is in progress. A connect is
     * attempted only while networkConnected is true; otherwise the flag is cleared and nothing is
     * scheduled, so the next networkConnected callback retries. recreate() builds a new socket
     * with the same settings and listeners, and onConnected later stores it.
     */
    private void tryReconnect(WebSocket socket){
        if (!socket.isOpen() && !reConnecting.get()) {
            try {
                reConnecting.set(true);
                Log.i("LobbySocket","inside adapter connecting socket");
                if(networkConnected.get())
                    socket.recreate().connect();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed connect schedules another attempt in 2000 ms, so retries repeat every
                // two seconds while the network is up.
                scheduleRetryConnectionOfWebSocket(socket);
            } catch (Exception e) {
                e.printStackTrace();
                scheduleRetryConnectionOfWebSocket(socket);
            }
            // Cleared after every attempt, successful or failed, so later callers can try again.
            reConnecting.set(false);
        } else {
            Log.i("LobbySocket", "return from tryReconnect socket status " + socket.isOpen()+" reconnecting status "+reConnecting.get());
        }

    }

    /**
     * Resets the status to STATUS_AWAITING and stops both timers. Listeners are cleared before
     * disconnecting, so this adapter gets no onDisconnected callback and schedules no reconnect.
     */
    public void closeSocket(){
        NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.STATUS_AWAITING);
        if(heartbeatTimer!=null){
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }
        if(socketConnectionRetryTimer!=null){
            socketConnectionRetryTimer.cancel();
            socketConnectionRetryTimer.purge();
        }
        if(webSocket!=null) {
            webSocket.clearListeners();
            webSocket.disconnect();
        }

    }

}
