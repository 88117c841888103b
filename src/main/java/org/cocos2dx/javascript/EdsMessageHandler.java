/*
 * Receives notifier add and delete messages, acts on some zones at once, and queues every message
 * for delivery to the React Native layer or the Unity socket bridge. addMessages and
 * deleteMessages put entries into one shared queue and, once setIsProcessMessage(true) has opened
 * the gate, reach handleEdsMessage, which keeps at most one drain worker alive. The worker posts
 * React Native messages to the main thread without pausing, while in the Unity path it hands over
 * one message and then waits until handleNotify or clearMessageQueue wakes it. Zone 904 drives
 * tutorial actions through parseEdsTypes, and add-cash, KYC, PAN and GST zones are republished on
 * a replay subject.
 */
package org.cocos2dx.javascript;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.EDSSocketBridge;

import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler;
import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.PGDeeplink.DeepLinkConstants;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.handler.DeepLinkHandler;
import bralanor.PGDeeplink.handler.DefaultDeepLinkHandler;
import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdsMessageHandler implements INotifierMessageHandler {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile EdsMessageHandler instance;
    private static final String TAG = EdsMessageHandler.class.getSimpleName() + "UNITY_BRIDGE";
    /**
     * Holds both NotifierAddObject and NotifierDeleteObject entries, and is also the monitor the
     * worker waits on and handleNotify notifies.
     */
    private final Queue queue = new ConcurrentLinkedQueue();
    private final String NEW_GEO_ZONE_ID = "904";
    private final String ADD_CASH_ZONE_ID = "905";
    private static final String KYC_ZONE_ID = "101";
    private static final String PAN_ZONE_ID = "102";
    private final String KYC_LANDING_PAGE = "700";
    private final String KYC_LANDING_PAGE_EXIT = "701";
    private final String ADD_CASH_EXIT = "704";
    private final int POST_LOGIN_TYPE = 1;
    private final int LEAVE_TABLE_TYPE = 2;
    private final  int WIDGET_VISIBLE_TYPE = 3;
    private final  int LEARN_RUMMY_PATH_TYPE = 4;
    private final int SWITCH_FROM_MEC_TYPE = 5;
    private final String EDS_GST_RC_ZONE_ID = "922";
    /**
     * Chooses between the two tutorial types in parseEdsTypes: type 1 acts only while this is
     * true, type 2 only while it is false.
     */
    public static boolean isPostLoginRegister = true;

    /**
     * Keeps the last five routed add messages, so a subscriber that joins late still receives
     * them; replaced wholesale when a GST zone delete arrives.
     */
    private ReplaySubject<NotifierAddObject> onEDSEventObservable = ReplaySubject.createWithSize(5);

    /**
     * Starter thread that only calls handleEdsMessage, which itself lets a single worker through.
     */
    private Thread mThread;

    /**
     * The drain worker; set under this object's lock by handleEdsMessage and cleared by
     * keepDraining when the queue runs empty.
     */
    private Thread mDrainThread;

    private EdsMessageHandler() {}

    public static EdsMessageHandler getInstance() {
        if (instance == null) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: getInstance started");
            synchronized (EdsMessageHandler.class) {
                if (instance == null) {
                    instance = new EdsMessageHandler();
                }
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: getInstance ended");
        }
        return instance;
    }

    /**
     * Gate for delivery: while false, messages are queued and zone routing still happens, but no
     * worker is started.
     */
    private boolean canProcessMessage;

    public void setIsProcessMessage(boolean flag) {
        this.canProcessMessage = flag;
        // Opening the gate drains whatever arrived while it was closed; closing it does not stop a
        // worker already running.
        if (canProcessMessage) {
            processMessage();
        }
    }

    private EDSMessageCallback edsMessageCallback;

    /**
     * Kept until a type 1 message uses it once and clears it; a type 4 IGD message uses it without
     * clearing.
     */
    public void setEdsMessageCallback(EDSMessageCallback edsMessageCallback) {
        this.edsMessageCallback = edsMessageCallback;
    }

    /**
     * Wraps the zone payload in an EDS-keyed model and sends its JSON to the add-cash React Native
     * module under the NativeToJSHandler event name.
     */
    private void sendEdsDataToAddCash(NotifierAddObject notifierAddObject) {
        NativeToJSHandlerModel domainModel = new NativeToJSHandlerModel();
        domainModel.setKey("EDS");
        domainModel.setPayload(notifierAddObject.getNtfrMsgsInJsonFmt());
        Log.d(getClass().getSimpleName(), "in handleEdsMessage() : sending " +
                "message to RN layer : " + new Gson().toJson(domainModel));
        AddCashNativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(domainModel), "NativeToJSHandler");
    }

    @Override
    public void addMessages(final NotifierAddObject notifierAddObject) {
        Log.i(TAG, "addMessages(): " + notifierAddObject.toString());

        // The lite flavor skips all zone routing below, but its messages are still queued.
        if(!NativeUtil.isRCLiteFlavour()){
            // A 904 message on any flavor other than the primary one matches none of the branches
            // below, so it is only queued.
            if (AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY.equalsIgnoreCase(AppSettings.getApplication().getActiveProductFlavor()) &&
                NEW_GEO_ZONE_ID.equals(notifierAddObject.getZone())) {
                parseEdsTypes(notifierAddObject.getNtfrMsgsInJsonFmt());
            }
            else if (ADD_CASH_ZONE_ID.equals(notifierAddObject.getZone())) {
                AddCashNativeCommunicationModule.updateAddCashZoneMessage(notifierAddObject.getZone(), notifierAddObject.getNtfrMsgsInJsonFmt());
                sendEdsDataToAddCash(notifierAddObject);
                onEDSEventObservable.onNext(notifierAddObject);
            } else if (KYC_ZONE_ID.equals(notifierAddObject.getZone())
                    || KYC_LANDING_PAGE.equals(notifierAddObject.getZone())
                    || KYC_LANDING_PAGE_EXIT.equals(notifierAddObject.getZone())
                    || ADD_CASH_EXIT.equals(notifierAddObject.getZone())
                    || PAN_ZONE_ID.equals(notifierAddObject.getZone())
                    || EDS_GST_RC_ZONE_ID.equals(notifierAddObject.getZone())) {
                onEDSEventObservable.onNext(notifierAddObject);
            }
        }

        FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: addMessages started");
        synchronized (queue) {
            Log.d(TAG, "in addMessages(): " + notifierAddObject.getZone());
            queue.add(notifierAddObject);
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: addMessages ended");
        // Runs handleEdsMessage on a separate thread so the caller does not wait for this object's
        // lock; the empty check skips a start when a worker already took the entry.
        if (canProcessMessage && (mThread == null || !mThread.isAlive()) && !queue.isEmpty()) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "in addMessages() - handleMessage");
                    handleEdsMessage();
                }
            });
            mThread.start();
        }
    }

    private void processMessage() {

        // new Handler() binds to the calling thread's Looper, so setIsProcessMessage(true) must be
        // called from a thread that has one, such as the main thread; the 200 ms delay only defers
        // the first drain.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleEdsMessage();
            }
        }, 200);
    }

    /**
     * Expects {"zoneDataList":[{"dataList":[{psType, message, id}]}]}, where message is itself a
     * JSON string. A missing level makes the message be ignored.
     */
    private void parseEdsTypes(String messMap) {
        // Nothing is parsed while deep link data is pending, so a pending deep link takes
        // precedence over EDS tutorial actions.
        if (DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) return;
        try {
            JSONArray zoneDataList = new JSONObject(messMap).optJSONArray("zoneDataList");
            // Only the first zone entry is read; further entries in zoneDataList are ignored.
            JSONObject zoneData = zoneDataList == null ? null : zoneDataList.optJSONObject(0);
            JSONArray messArray = zoneData == null ? null : zoneData.optJSONArray("dataList");
            if (messArray == null) return;
            // Example: an entry with psType "" and message {"type":1,"tutorial_start":"A"} as a
            // string passes validPSType and, with isPostLoginRegister true and a callback set,
            // ends in sendZoneMessage("A", "ADDCASH").
            for (int i = 0; i < messArray.length(); i++) {
                if (validPSType(messArray.getJSONObject(i).optString("psType"))) {
                    // An entry that is not an object, or a message that is not valid JSON, throws
                    // here or just above; the catch below then ends the loop, so later entries are
                    // skipped.
                    JSONObject data = new JSONObject(messArray.optJSONObject(i).optString("message").toString());
                    long currentTime = System.currentTimeMillis();
                    Log.d(TAG, "parseEdsTypes(): lrw Event time: " + (currentTime - ApplicationConstants.edsConnectionStartTime));
                    // optInt gives 0 when type is missing or not a number; 0, like 3, matches no
                    // case, so such an entry does nothing after the timing step.
                    int type = data.optInt("type");
                    // Only the first qualifying message after the connection start is timed: the
                    // start time is set to -1 after the event, so later messages skip this block.
                    if (ApplicationConstants.edsConnectionStartTime > 0) {
                        NewAnalytics.getInstance(AppSettings.getApplication().getApplicationContext())
                                .sendNewAnalytics(NewAnalytics.getInstance(AppSettings.getApplication().getApplicationContext())
                                        .getStringifyJsonModified("view_displayed", "splash/login-register/timeTillTutorialMsgReceived",
                                                NativeUtil.getEDSTutorialMessageMetaData(AppSettings.getApplication().getApplicationContext(), currentTime - ApplicationConstants.edsConnectionStartTime, type),
                                                null, String.valueOf(System.currentTimeMillis()), "splash/login-register/lobby"));
                        ApplicationConstants.edsConnectionStartTime = -1;
                    }

                    Log.d(TAG, "parseEdsTypes(): POST_LOGIN_TYPE: " + type + " isPostLoginRegister: " + isPostLoginRegister +" edsMessageCallback: "+edsMessageCallback);

                    switch (type) {
                        case POST_LOGIN_TYPE:
                            if (isPostLoginRegister && edsMessageCallback != null) {
                                String start = data.optString("tutorial_start");
                                String AFTER_REGISTRATION = "ADDCASH";
                                if(TextUtils.isEmpty(start) && TextUtils.isEmpty(AFTER_REGISTRATION)){
                                    String metadata = NativeUtil.getAnalyticsMetadata(AppSettings.getApplication().getApplicationContext(), "",
                                            "start and end empty in EDS message: "+"start = "+start+" end = "+AFTER_REGISTRATION);
                                    NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(),"action_failed",
                                            "splash/login-register/tutorialLoad",
                                            "splash/login-register/lobby",metadata);
                                }
                                // Called once: the callback is cleared right after, so later type
                                // 1 messages are ignored until a new callback is set.
                                edsMessageCallback.sendZoneMessage(start, AFTER_REGISTRATION);
                                edsMessageCallback = null;
                            }
                            break;

                        case LEAVE_TABLE_TYPE:
                            if (!isPostLoginRegister) {
                                UnityActivity.launchDemoTutorial(data.optString("tutorial_start"), "ADDCASH");
                            }
                            break;

                        case LEARN_RUMMY_PATH_TYPE:
                            // The path is stored even when no callback is set; only the value IGD
                            // triggers sendZoneMessage(null, null), and the callback is kept.
                            NativeUtil.USER_TUTORIAL_PATH = data.optString("tutorialPath");
                            if(NativeUtil.USER_TUTORIAL_PATH.equals("IGD") && edsMessageCallback != null){
                                edsMessageCallback.sendZoneMessage(null,null);
                            }
                            break;

                        case SWITCH_FROM_MEC_TYPE:
                            // Acts once per switch: the flag is reset first, so a repeated type 5
                            // message does nothing.
                            if(NativeUtil.isComingFromSwitch) {
                                NativeUtil.isComingFromSwitch = false;
                                NativeUtil.tutorialStart = data.optString("tutorial_start");
                                NativeUtil.tutorialEnd = "ADDCASH";
                                // The message id is stored as a session variable, read back when
                                // the deep link is built, and removed once used.
                                NativeUtil.setUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC",messArray.optJSONObject(i).optString("id"));
                                // While the lobby is loading, the tutorial is only flagged in
                                // tutorialToBeLoaded, leaving the launch to whatever reads that
                                // flag.
                                if(NativeUtil.isLobbyLoadInProgress){
                                    NativeUtil.tutorialToBeLoaded = true;
                                }
                                else {
                                    UnityActivity.app.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DeepLinkHandler deLinkHandler = new DefaultDeepLinkHandler();
                                            DeepLinkRepository.getInstance().setDlSource("SWITCH_FROM_MEC");
                                            // tutorialEnd is appended directly to the URL
                                            // constant, followed by tutorial_start and
                                            // campaign_info parameters, e.g. constant +
                                            // ADDCASH&tutorial_start=A&campaign_info=<id>.
                                            deLinkHandler.handle(Uri.parse(DeepLinkConstants.TUTORIAL_DEEPLINK_URL +
                                                    NativeUtil.tutorialEnd + "&tutorial_start=" + NativeUtil.tutorialStart+"&campaign_info="+
                                                    NativeUtil.getUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC")));
                                            NativeUtil.removeUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC");
                                        }
                                    });
                                }
                            }
                            break;

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean validPSType(String ps) {
        // An empty or missing psType is allowed on every build. Otherwise a Play Store build
        // rejects 2 and any other build rejects 1; e.g. psType 1 passes on a Play Store build and
        // psType 2 passes elsewhere.
        if (TextUtils.isEmpty(ps)) return true;

        if (AppSettings.isPlayStoreBuild() && ps.equals("2"))
            return false;

        if (!AppSettings.isPlayStoreBuild() && ps.equals("1"))
            return false;

        return true;
    }

    /**
     * Drops pending messages and wakes a worker blocked in wait, which then ends.
     */
    public void clearMessageQueue() {
        try {
            queue.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        handleNotify();
    }

    /**
     * Synchronized with keepDraining on this object, so checking and replacing mDrainThread cannot
     * interleave with the worker clearing it.
     */
    private synchronized void handleEdsMessage() {
        Log.d("UNITY_BRIDGE", "handleEdsMessage() : Entered");
        // Returns without a worker while deep link data is pending; queued messages wait for a
        // later call.
        if (DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) return;
        Log.d(getClass().getSimpleName(), "in handleEdsMessage()");
        Log.d("UNITY_BRIDGE", "handleEdsMessage() : Entered");
        // At most one worker: a live worker keeps draining, so a second one is not started.
        if (mDrainThread != null && mDrainThread.isAlive()) return;
        mDrainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (keepDraining()) {
                    if (AppSettings.getApplication().getActiveProductFlavor().equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
                        // poll does not block and may return null, which the posted task skips;
                        // every message gets the same one-second delay, so a burst arrives
                        // together about a second later, in queue order.
                        final Object obj = queue.poll();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (obj != null) {
                                        NotifierAddObject notifierAddObject = (NotifierAddObject) obj;
                                        NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
                                        nativeToJSHandlerModel.setKey("EDS");
                                        nativeToJSHandlerModel.setPayload(notifierAddObject.getNtfrMsgsInJsonFmt());
                                        Log.d(getClass().getSimpleName(), "in handleEdsMessage() : sending " +
                                                "message to RN layer : " + new Gson().toJson(nativeToJSHandlerModel));
                                        NativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 1000);
                        // React Native messages are drained without waiting for a notify
                        continue;
                    } else if (NativeUtil.isUnityActivityActiveMain) {
                        try {
                            Log.d("UNITY_BRIDGE", "onMessage called at bridge)");
                            // remove throws on an empty queue; the catch keeps the worker going to
                            // the wait below.
                            final Object obj = queue.remove();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only NotifierAddObject entries reach the bridge from the
                                    // worker, and their payload is handed over on the main thread.
                                    if (obj != null && obj instanceof NotifierAddObject) {
                                        EDSSocketBridge.onMessage(((NotifierAddObject) obj).getNtfrMsgsInJsonFmt());
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Ends without keepDraining, so mDrainThread is not cleared, but the dead
                        // thread fails the isAlive check and a new worker can start.
                        break;
                    }

                    try {
                        Log.d(getClass().getSimpleName(), "in handleEdsMessage() on wait()");
                        FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: handleEdsMessage started");
                        synchronized (queue) {
                            // One message per wake-up in the Unity path: the next one is sent only
                            // after handleNotify or clearMessageQueue calls notifyAll; adding
                            // messages alone does not wake the worker.
                            queue.wait();
                        }
                        FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: handleEdsMessage ended");
                    } catch (InterruptedException e) {
                        Log.d(getClass().getSimpleName(), "in handleEdsMessage() on Exception()");
                        // An interrupt drops all pending messages; the next keepDraining call then
                        // ends the worker unless new messages arrived meanwhile.
                        queue.clear();
                    }
                }
            }
        });
        mDrainThread.start();
    }

    /**
     * Tells the drain worker whether to go on. An empty queue ends it under the same lock that
     * handleEdsMessage takes, so a message queued as it ends starts a new worker.
     */
    private synchronized boolean keepDraining() {
        if (!queue.isEmpty()) return true;
        mDrainThread = null;
        return false;
    }

    public void handleNotify() {
        Log.d(getClass().getSimpleName(), "in handleNotify()");
        FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: handleNotify started");
        synchronized (queue) {
            queue.notifyAll();
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: handleNotify ended");
    }

    @Override
    public void deleteMessages(final NotifierDeleteObject notifierDeleteObject) {
        Log.i(TAG, "deleteMessages" + notifierDeleteObject);
        String messageStr = notifierDeleteObject.getNtfrMsgsInJsonFmt();
        Log.i("EDS", "messagesMap.entrySet()" + messageStr);
        FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: deleteMessages started");
        synchronized (queue) {
            Log.d(getClass().getSimpleName(), "in deleteMessages()");
            queue.add(notifierDeleteObject);
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, EdsMessageHandler:: deleteMessages ended");
        // With the gate open, the delete goes to the bridge at once on the calling thread, not
        // through the worker's main-thread post.
        if (canProcessMessage) {
            if ((mThread == null || !mThread.isAlive()) && !queue.isEmpty()) {
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("EdsMessageHandler", "in deleteMessages()");
                        handleEdsMessage();
                    }
                });
                mThread.start();
            }

            try {
                Log.d("UNITY_BRIDGE", "onMessage called at bridge  delete");
                // This delete goes to the bridge here, so its own queue entry is taken out; earlier
                // pending messages stay queued.
                queue.remove(notifierDeleteObject);
                EDSSocketBridge.onMessage(messageStr);
            } catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        try {
            if(notifierDeleteObject.getZone().equals(EDS_GST_RC_ZONE_ID)){
                // Rebuilds the replay buffer without GST zone entries: e.g. buffered zones 905,
                // 922, 101 become 905, 101 in a new subject.
                Object[] observable = onEDSEventObservable.getValues();
                onEDSEventObservable = ReplaySubject.createWithSize(5);
                NotifierAddObject nonGSTRCOServable;
                for(int i=0; i < observable.length; i++){
                    nonGSTRCOServable = (NotifierAddObject) observable[i];
                    if(!nonGSTRCOServable.getZone().equals(EDS_GST_RC_ZONE_ID)){
                        onEDSEventObservable.onNext(nonGSTRCOServable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("EDSMessageHandle::deleteMessages:: "+ e.getMessage());
        }
    }

    @Override
    public void errorCallback(final Throwable throwable) {
        Log.i("EDS", "errorCallback");
    }

    /**
     * Receives the tutorial start and end to load; both are null for a type 4 IGD message.
     */
    public interface EDSMessageCallback {
        void sendZoneMessage(String tutorialStart, String tutorialEnd);
    }

    /**
     * Returns the current subject; it is replaced on a GST zone delete, so observers holding the
     * old one see no later events and must fetch it again.
     */
    public Observable<NotifierAddObject> getEDSMessageObservable(){
        return onEDSEventObservable;
    }
}
