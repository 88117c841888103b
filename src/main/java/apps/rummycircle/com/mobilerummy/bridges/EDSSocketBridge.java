/*
 * Static EDS socket entry points called from Unity. Every outgoing call forwards to the
 * EDSSocketBridgeMain singleton. onMessage goes the other way and pushes incoming data to Unity's
 * EDSBridge object, method OnEdsMessage.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import apps.rummycircle.com.mobilerummy.UnityActivity;

public class EDSSocketBridge extends BaseBridge {

   /**
    * The data string reaches Unity unchanged, as the message argument.
    */
   public static void onMessage(String data) {
       UnityActivity.SendMessageToUnity("EDSBridge", "OnEdsMessage", data);
   }

   public static void initiateEDSSocket() {
       EDSSocketBridgeMain.getInstance().initiateEDSSocket();
   }

   public static void sendEDSRequestForZone(String data) {
       EDSSocketBridgeMain.getInstance().sendEDSRequestForZone(data);
   }

   public static void sendMessage(String eventType,String data) {
       EDSSocketBridgeMain.getInstance().sendMessage(eventType,data);
   }

   public static void clearEDSBeforeLobbyClosure() {
       EDSSocketBridgeMain.getInstance().clearEDSBeforeLobbyClosure();
   }

    public static void closeNotifierRequestHandler() {
        EDSSocketBridgeMain.getInstance().closeNotifierRequestHandler();
    }

    public static void onEdsMessageHandled() {
       EDSSocketBridgeMain.getInstance().onEdsMessageHandled();
    }

    /**
     * Stores the caller's flag through EDSSocketBridgeMain.
     */
    public static void setProcessMessageFlag(boolean isMessageHandled){
        EDSSocketBridgeMain.getInstance().setProcessMessageFlag(isMessageHandled);
    }
}
