/*
 * Keeps one process-wide map from string keys to ticket entities, built lazily by getInstance
 * under a class-level lock with Crashlytics logging around first creation. The setter merges
 * rather than replaces. For example, holding {A, B} and merging {B', C} leaves {A, B', C}, so old
 * keys stay until removed through the live map the getter returns.
 */
package bralanor.data.royalentry.entity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class RoyalEntryTicketMapEntity {
    public static RoyalEntryTicketMapEntity sInstance;
    private Map<String,RoyalEntryTicketEntity> royalEntryTicketEntityMap = new HashMap<>();

    public Map<String, RoyalEntryTicketEntity> getRoyalEntryTicketEntityMap(){
        return royalEntryTicketEntityMap;
    }

    public void setRoyalEntryTicketEntityMap(Map<String, RoyalEntryTicketEntity> royalEntryTicketEntityMap){
        this.royalEntryTicketEntityMap.putAll(royalEntryTicketEntityMap);
    }

    private RoyalEntryTicketMapEntity() {

    }

    public static RoyalEntryTicketMapEntity getInstance() {
        if (sInstance == null) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, RoyalEntryTicketMapEntity:: getInstance started");
            synchronized (RoyalEntryTicketMapEntity.class) {
                if (sInstance == null)
                    sInstance = new RoyalEntryTicketMapEntity();
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, RoyalEntryTicketMapEntity:: getInstance ended");
        }
        return sInstance;
    }
}
