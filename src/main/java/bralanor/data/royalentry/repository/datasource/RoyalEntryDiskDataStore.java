/*
 * Keeps the client-side copy of Royal Entry data as JSON messages arrive. It holds a ticket map
 * and a purchased-ticket list in singleton entities, plus a static availability flag. The save
 * methods set these collections from full payloads, the update methods apply incremental changes,
 * and each change is announced on RxBus. The reader methods wrap the current data in Observables.
 * Availability reaches listeners through a main-thread Handler: saveRoyalEntryTickets schedules
 * the event after a timeout, and savePurchaseTickets sends it at once and cancels the timer if one
 * is set, so whichever comes first delivers it.
 */
package bralanor.data.royalentry.repository.datasource;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import bralanor.data.RxBus;
import bralanor.data.royalentry.entity.DifferenceDataEntity;
import bralanor.data.royalentry.entity.NewTicketDataEntity;
import bralanor.data.royalentry.entity.PurchaseDataEntity;
import bralanor.data.royalentry.entity.PurchasedTicketResponseEntity;
import bralanor.data.royalentry.entity.PurchasedTicketsListEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketMapEntity;
import bralanor.data.royalentry.entity.UpdatePurchaseTicketResponseEntity;
import bralanor.data.royalentry.events.RoyalEntryAvailabilityChangeEvent;
import bralanor.data.royalentry.events.TicketStatusUpdateEvent;
import bralanor.data.royalentry.events.TicketUpdateEvent;
import bralanor.utils.NativeUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RoyalEntryDiskDataStore implements RoyalEntryDataStore.local{

    private static final String TAG = RoyalEntryDiskDataStore.class.getSimpleName();
    /**
     * The flag is static, so every instance shares it, and both the delayed runnable and
     * royalEntryAvailability read it.
     */
    private static boolean isRoyalEntryAvailable;

    /**
     * The Handler uses the main looper, so the delayed availability event runs on the UI thread.
     * runnable keeps the last task scheduled until savePurchaseTickets cancels it and sets it to
     * null.
     */
    Handler handler;
    Runnable runnable;
    private Gson gson = null;

    public RoyalEntryDiskDataStore() {
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    /**
     * A parse failure is logged to Crashlytics with the raw payload and otherwise ignored, which
     * leaves the previous ticket map and flag as they were.
     */
    @Override
    public void saveRoyalEntryTickets(String ticketEntityMap) {

        NewTicketDataEntity newTicketDataEntity = null;
        try {
            newTicketDataEntity = gson.fromJson(ticketEntityMap, NewTicketDataEntity.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log ( "1::Royal Entry::RoyalEntryDiskDataStore:Exception while parsing mid:2 - " + e.getMessage () + " , Response: " + ticketEntityMap );
        }
        if (newTicketDataEntity != null) {
            Log.d(TAG, String.format("NewTicketDataEntity: %s", newTicketDataEntity.toString()));
            // The shared singleton's map is set to this payload's data, so the tickets all callers
            // see come from the latest full payload.
            RoyalEntryTicketMapEntity mRoyalEntryTicketMapEntity = RoyalEntryTicketMapEntity.getInstance();
            mRoyalEntryTicketMapEntity.setRoyalEntryTicketEntityMap(newTicketDataEntity.getData());
            Log.d(TAG, "Tickets: " + mRoyalEntryTicketMapEntity.getRoyalEntryTicketEntityMap().toString());
            // The flag is stored right away, so royalEntryAvailability reports the new value
            // before the delayed event fires.
            isRoyalEntryAvailable = newTicketDataEntity.isRoyalEntryAvailable();
            // The task reads the static field when it runs, not the value at scheduling time. A
            // later saveRoyalEntryAvailablitity call therefore changes what gets sent.
            runnable = new Runnable() {
                @Override
                public void run() {
                    sendRoyalEntryAvailableEvent(isRoyalEntryAvailable);
                }
            };
            // The delay comes from NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby and, as
            // with any postDelayed call, is in milliseconds.
            handler.postDelayed(runnable, NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby);
        }
    }

    /**
     * As in saveRoyalEntryTickets, a parse failure is logged with the payload, and the cached
     * purchase list is kept.
     */
    @Override
    public void savePurchaseTickets(String purchaseTickets) {
        PurchasedTicketResponseEntity purchasedTicketResponseEntity = null;
        try {
            purchasedTicketResponseEntity = gson.fromJson(purchaseTickets, PurchasedTicketResponseEntity.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log ( "1::Royal Entry::RoyalEntryDiskDataStore:Exception while parsing mid:52 - " + e.getMessage () + " , Response: " + purchaseTickets );
        }

        if (purchasedTicketResponseEntity != null) {
            Log.d(TAG, String.format("savePurchaseTickets: %s ", purchasedTicketResponseEntity.toString()));
            PurchasedTicketsListEntity mPurchasedTicketsListEntity = PurchasedTicketsListEntity.getInstance();
            // This cast needs getPurchaseDataEntityList to return an ArrayList at runtime. Any
            // other List type throws ClassCastException here.
            mPurchasedTicketsListEntity.setPurchasedTicketEntityArrayList((ArrayList<PurchaseDataEntity>) purchasedTicketResponseEntity.getPurchaseDataEntityList());
            Log.d(TAG, String.format("savePurchaseTicketsList: %s ", mPurchasedTicketsListEntity.getPurchasedTicketEntityArrayList().toString()));
            // A non-null runnable means tickets were saved and the availability timer was set.
            // Cancelling it and sending now lets listeners hear about availability as soon as
            // purchases arrive, not after the timeout. If the task has already run,
            // removeCallbacks does nothing and the event is sent a second time.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                runnable = null;
                RxBus.getInstance().sendEvent(new RoyalEntryAvailabilityChangeEvent(isRoyalEntryAvailable));
            }

        }
    }


    /**
     * Applies a batch of change records found under "data". Each record has a kind and a path
     * whose first element is a ticket id. Kinds N, D and E are handled and any other kind is
     * skipped. Unlike the save methods, malformed JSON is not caught here and goes up to the
     * caller.
     */
    @Override
    public void updateRoyalEntryTickets(String differenceJson) {

        RoyalEntryTicketMapEntity EntryTicketMapEntity = RoyalEntryTicketMapEntity.getInstance();
        Map<String, RoyalEntryTicketEntity> ticketEntityMap = EntryTicketMapEntity.getRoyalEntryTicketEntityMap();
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(differenceJson).getAsJsonObject();
        JsonArray jsonArray = jsonObject.getAsJsonArray("data");
        for (JsonElement jsonElement : jsonArray) {

            JsonObject asJsonObject = jsonElement.getAsJsonObject();
            Gson gson = new Gson();
            Log.d(TAG, String.format("kind:%s", asJsonObject.get("kind").getAsString()));
            switch (asJsonObject.get("kind").getAsString()){
                // For example, kind N with path ["T9"] and a ticket object in rhs adds key "T9".
                // If "T9" already exists, the record is ignored, so an existing cached ticket is
                // never overwritten by N.
                case "N":
                    DifferenceDataEntity<Void, RoyalEntryTicketEntity> newDataEntity = gson.fromJson(asJsonObject, new TypeToken<DifferenceDataEntity<Void, RoyalEntryTicketEntity>>() {
                    }.getType());
                    Log.d(TAG, String.format("newDataEntity:%s", newDataEntity.toString()));
                    String ticketId_new = (String) newDataEntity.getPath().get(0);
                    if (!ticketEntityMap.containsKey(ticketId_new)) {
                        ticketEntityMap.put(ticketId_new, newDataEntity.getRhs());
                        Log.d(TAG, String.format("new ticketEntityMap: %s ", ticketEntityMap.toString()));
                    }
                    break;


                // Removes the ticket named by path[0]. A ticket id that is not in the map makes
                // this a no-op.
                case "D":
                    DifferenceDataEntity<RoyalEntryTicketEntity, Void> deleteDataEntity = gson.fromJson(asJsonObject, new TypeToken<DifferenceDataEntity<RoyalEntryTicketEntity, Void>>() {
                    }.getType());
                    Log.d(TAG, String.format("Map before delete:%s", deleteDataEntity.toString()));
                    String ticketId_delete = (String) deleteDataEntity.getPath().get(0);
                    if (ticketEntityMap.containsKey(ticketId_delete)) {
                        ticketEntityMap.remove(ticketId_delete);
                    }
                    Log.d(TAG, String.format("Map after deleting the ticket:%s", ticketEntityMap.toString()));
                    break;

                case "E":
                    // Edit values are read as String, so numeric and text fields are both accepted.
                    // A numeric rhs is passed on as its JSON text, for example 1500 becomes "1500".
                    DifferenceDataEntity<String, String> editDataEntity = gson.fromJson(asJsonObject, new TypeToken<DifferenceDataEntity<String, String>>() {
                    }.getType());
                    Log.d(TAG, String.format("editDataEntity: %s", editDataEntity));
                    Log.d(TAG, "string Rhs:" + editDataEntity.getRhs());
                    // For edits the path is [ticketId, fieldName]. For example, ["T9","jc"] with
                    // rhs 12 sets ticket T9's joined count to "12" through updateMapValue.
                    String field_type = (String) editDataEntity.getPath().get(1);
                    String ticketId_edit = (String) editDataEntity.getPath().get(0);
                    String updated_value = String.valueOf(editDataEntity.getRhs());
                    updateMapValue(RoyalEntryTicketMapEntity.getInstance().getRoyalEntryTicketEntityMap(), field_type, ticketId_edit, updated_value);
                    break;
            }

        }

        // One event is sent per batch, after all records are applied. It is sent even when the
        // batch was empty or nothing matched.
        RxBus.getInstance().sendEvent(new TicketUpdateEvent());

    }

    /**
     * Sets one field of the cached ticket named by ticketId, picking the setter by the JSON key in
     * fieldName. If the ticket is missing, the map is left alone. An unknown key leaves the
     * ticket's fields unchanged.
     */
    private void updateMapValue(Map<String, RoyalEntryTicketEntity> originalMap, String fieldName, String ticketId, String value) {
        RoyalEntryTicketEntity ticketEntityObj = originalMap.get(ticketId);
        if (ticketEntityObj != null) {
            switch (fieldName) {
                case "id":
                    ticketEntityObj.setTicketId(value);
                    break;
                case "pId":
                    ticketEntityObj.setTournamentId(value);
                    break;
                case "pName":
                    ticketEntityObj.setTournamentName(value);
                    break;
                case "pGid":
                    ticketEntityObj.setParentSettlementType(value);
                    break;
                case "ptp":
                    ticketEntityObj.setTotalPrizePool(value);
                    break;
                case "pst":
                    ticketEntityObj.setStartTime(value);
                    break;
                case "e":
                    ticketEntityObj.setAccessFee(value);
                    break;
                case "jc":
                    ticketEntityObj.setJoinedCount(value);
                    break;
                case "t":
                    ticketEntityObj.setTotalSeats(value);
                    break;
                case "offerExp":
                    ticketEntityObj.setOfferExpires(value);
                    break;
                case "customVisibility":
                    ticketEntityObj.setCustomVisibility(value);
                    break;
                case "sk":
                    ticketEntityObj.setSortKey(value);
                    break;
                case "installmentValue":
                    ticketEntityObj.setInstallmentValue(value);
                    break;
                case "isInstallment":
                    ticketEntityObj.setIsInstallment(value);
                    break;
                case "tcUrl":
                    ticketEntityObj.setTcUrl(value);
                    break;
                case "tc":
                    ticketEntityObj.setPrizeTicketCount(value);
                    break;
                case "channelId":
                    // channelId does not overwrite anything: the value is added to the ticket's
                    // channel visibility as a one-element list, and royalEntryTickets filters on
                    // that list.
                    ticketEntityObj.appendChannelVisibility(Arrays.asList(value));
                    break;
            }
            // The entity was changed in place, so this put stores the same object again under the
            // same key.
            originalMap.put(ticketId, ticketEntityObj);
        }
        Log.d(TAG, "updated map: "+originalMap.toString());
    }


    /**
     * Emits, as one item, the list the singleton returns at call time. Later changes are not
     * emitted again through this Observable.
     */
    @Override
    public Observable<List<PurchaseDataEntity>> purchasedTickets() {
        PurchasedTicketsListEntity mPurchasedTicketsListEntity = PurchasedTicketsListEntity.getInstance();
        List<PurchaseDataEntity> purchasedTicketEntityArrayList = mPurchasedTicketsListEntity.getPurchasedTicketEntityArrayList();
        return Observable.just(purchasedTicketEntityArrayList);
    }

    /**
     * Returns only the tickets whose channel visibility list contains "3". They are sorted by the
     * entity's natural ordering and emitted once, in a list built fresh for each call.
     */
    @Override
    public Observable<List<RoyalEntryTicketEntity>> royalEntryTickets() {
        RoyalEntryTicketMapEntity mRoyalEntryTicketMapEntity = RoyalEntryTicketMapEntity.getInstance();
        Map<String, RoyalEntryTicketEntity> mRoyalEntryTicketEntityMap = mRoyalEntryTicketMapEntity.getRoyalEntryTicketEntityMap();
        List<RoyalEntryTicketEntity> royalTicketEntityList = new ArrayList<RoyalEntryTicketEntity>();
        for (RoyalEntryTicketEntity entity : mRoyalEntryTicketEntityMap.values()){
            List<String> channelVisibilityList = entity.getChannelVisibility();
            if (channelVisibilityList.contains ( "3")) {
                royalTicketEntityList.add(entity);
            }
        }
        Collections.sort(royalTicketEntityList);
        return Observable.just(royalTicketEntityList);
    }

    /**
     * The payload carries one purchase record, and updateTicket merges it into the cached list.
     */
    @Override
    public void updatePurchaseTicketStatus(String updateTicketStatus) {

        UpdatePurchaseTicketResponseEntity mUpdatePurchaseTicketResponseEntity = gson.fromJson(updateTicketStatus, UpdatePurchaseTicketResponseEntity.class);
        PurchaseDataEntity purchaseDataEntity = mUpdatePurchaseTicketResponseEntity.getPurchaseDataEntity();
        updateTicket(purchaseDataEntity);


    }

    /**
     * Finds the record in the cached list using PurchaseDataEntity.equals. Status "0" removes a
     * matching ticket and is never added. Any other non-null status replaces the match or is
     * appended. An unmatched record with null status is dropped, but a matched one replaces the
     * old entry.
     */
    private void updateTicket(PurchaseDataEntity purchaseDataEntity) {
        PurchasedTicketsListEntity mPurchasedTicketsListEntity = PurchasedTicketsListEntity.getInstance();
        List<PurchaseDataEntity> purchasedTicketEntityArrayList = mPurchasedTicketsListEntity.getPurchasedTicketEntityArrayList();
        Log.d(TAG, "purchase data entity: "+purchaseDataEntity);
        Log.d(TAG, "purchase ticket list before update:" + purchasedTicketEntityArrayList);
        if (purchasedTicketEntityArrayList.contains(purchaseDataEntity)) {
            //update the existing ticket with updated status or remove it if the ticket is no more active
            int list_index = purchasedTicketEntityArrayList.indexOf(purchaseDataEntity);
            Log.d(TAG, "list index:"+list_index);
            if (purchaseDataEntity.getTicketStatus() != null && purchaseDataEntity.getTicketStatus().equals("0")) {
                //remove the ticket from the list
                purchasedTicketEntityArrayList.remove(list_index);
            } else {
                purchasedTicketEntityArrayList.set(list_index, purchaseDataEntity);
            }
        } else {
            //add the new ticket to the list only if the status is active
            if (purchaseDataEntity.getTicketStatus() != null && !purchaseDataEntity.getTicketStatus().equals("0")) {

                purchasedTicketEntityArrayList.add(purchaseDataEntity);
            }
        }
        Log.d(TAG, "purchaseticketlist after update:"+purchasedTicketEntityArrayList);
        // The event is sent on every path, including when the list did not change.
        RxBus.getInstance().sendEvent(new TicketStatusUpdateEvent());
    }

    /**
     * Called only from the delayed runnable; it sends whatever value it is given on RxBus.
     */
    private void sendRoyalEntryAvailableEvent(boolean isRoyalEntryAvailable) {
        RxBus.getInstance().sendEvent(new RoyalEntryAvailabilityChangeEvent(isRoyalEntryAvailable));
    }

    /**
     * Sets only the static flag and sends no event. A delayed task that is still pending will send
     * this value when it runs.
     */
    @Override
    public void saveRoyalEntryAvailablitity(boolean switchValue) {
        isRoyalEntryAvailable = switchValue;

    }

    @Override
    public boolean royalEntryAvailability() {
        return isRoyalEntryAvailable;
    }

    /**
     * Checks each cached ticket in the map's iteration order and returns the ticket id of the
     * first one whose tournament id equals tourId. Returns null when none matches.
     */
    @Override
    public String fetchTicketId(String tourId) {
        RoyalEntryTicketMapEntity EntryTicketMapEntity = RoyalEntryTicketMapEntity.getInstance();
        Map<String, RoyalEntryTicketEntity> ticketEntityMap = EntryTicketMapEntity.getRoyalEntryTicketEntityMap();
        for (String key : ticketEntityMap.keySet()) {
            RoyalEntryTicketEntity ticketEntity = ticketEntityMap.get(key);
            if (ticketEntity != null && ticketEntity.getTournamentId().equals(tourId)) {
                return ticketEntity.getTicketId();
            }
        }
        return null;
    }
}
