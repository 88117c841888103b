/*
 * Builds outgoing Royal Entry requests and writes them as JSON text over one WebSocket shared by
 * all instances. Each request method fills a RoyalTicketWSRequestEntity with an id from Message
 * plus its arguments, turns it into JSON with Gson and hands it to sendMessage. setWebsocket must
 * be called first. Until then, or while the socket is closed, requests are only logged and then
 * dropped, with no error and no retry.
 */
package bralanor.data.royalentry.repository.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;

import bralanor.data.royalentry.entity.RoyalTicketWSRequestEntity;

public class RoyalEntryCloudDataStore implements RoyalEntryDataStore.cloud {


    private static final String TAG = RoyalEntryCloudDataStore.class.getSimpleName();

    /**
     * These ids go into the request's mid field, one per kind of request.
     */
    interface Message {
        int PURCHASED_TICKETS_ID = 51;
        int PURCHASE_TICKET_ID = 53;
        int RESERVE_TICKET_ID = 55;
        int UNRESERVE_TICKET_ID = 57;
        int CASH_LIMIT_BALANCE_ID = 60;
        int IS_ROYAL_ENTRY_AVAILABLE_ID = 62;
    }

    private Gson gson = new Gson();
    /**
     * The field is static, so a socket set once is used by every instance of this class.
     */
    private static WebSocket mWebSocket;

    public static void setWebsocket(WebSocket webSocket) {
        mWebSocket = webSocket;
        // webSocket must be non-null, because toString is called on it here.
        Log.d(TAG, "setWebsocket: " + mWebSocket.toString());
    }

    public void sendMessage(String wsMessage) {
        Log.d(TAG, "sending message: " + wsMessage);
        // Nothing is queued, so a message sent while the socket is missing or closed is lost. The
        // log line above is still written in that case.
        if (mWebSocket != null && mWebSocket.isOpen()) {
            // A carriage return is added after the JSON text of every message sent.
            mWebSocket.sendText(wsMessage + "\r");
        }
    }


    @Override
    public void getUserPurchasedTickets() {
        RoyalTicketWSRequestEntity entity = new RoyalTicketWSRequestEntity();
        entity.setMid(Message.PURCHASED_TICKETS_ID);
        sendMessage(gson.toJson(entity));
    }

    @Override
    public void purchaseTicket(String geoLocState, String ticketId, boolean isInstallment) {
        RoyalTicketWSRequestEntity entity = new RoyalTicketWSRequestEntity();
        entity.setMid(Message.PURCHASE_TICKET_ID);
        entity.setGeoLocState(geoLocState);
        entity.setIsInstallment(isInstallment);
        entity.setTicketId(ticketId);
        sendMessage(gson.toJson(entity));
    }

    @Override
    public void reserveTicket(String geoLocState, String ticketId) {
        RoyalTicketWSRequestEntity entity = new RoyalTicketWSRequestEntity();
        entity.setMid(Message.RESERVE_TICKET_ID);
        entity.setGeoLocState(geoLocState);
        entity.setTicketId(ticketId);
        sendMessage(gson.toJson(entity));
    }

    @Override
    public void unreserveTicket(String ticketId) {
        RoyalTicketWSRequestEntity entity = new RoyalTicketWSRequestEntity();
        entity.setMid(Message.UNRESERVE_TICKET_ID);
        entity.setTicketId(ticketId);
        sendMessage(gson.toJson(entity));
    }

    @Override
    public void cashLimitAndBalance() {
        RoyalTicketWSRequestEntity entity = new RoyalTicketWSRequestEntity();
        entity.setMid(Message.CASH_LIMIT_BALANCE_ID);
        sendMessage(gson.toJson(entity));
    }

    @Override
    public void fetchRoyalEntryAvailability() {
        RoyalTicketWSRequestEntity entity = new RoyalTicketWSRequestEntity();
        entity.setMid(Message.IS_ROYAL_ENTRY_AVAILABLE_ID);
        sendMessage(gson.toJson(entity));
    }
}
