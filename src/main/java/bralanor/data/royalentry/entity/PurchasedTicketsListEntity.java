/*
 * Keeps one process-wide list of purchased-ticket records, reached through getInstance.
 * getInstance builds the instance lazily inside a class-level lock and logs to Crashlytics only on
 * calls that found it unset. The getter returns the held list itself, so callers that add to it
 * change the shared state.
 */
package bralanor.data.royalentry.entity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PurchasedTicketsListEntity {

    public void setPurchasedTicketEntityArrayList(
            List<PurchaseDataEntity> purchasedTicketEntities) {
        // The incoming list must be an ArrayList because it is cast. It is stored as given, so
        // later changes by the caller show here too.
        this.mPurchasedTicketEntityArrayList = (ArrayList<PurchaseDataEntity>) purchasedTicketEntities;
    }

    public List<PurchaseDataEntity> getPurchasedTicketEntityArrayList() {
        return mPurchasedTicketEntityArrayList;
    }

    private ArrayList<PurchaseDataEntity> mPurchasedTicketEntityArrayList = new ArrayList<PurchaseDataEntity>();

    private static PurchasedTicketsListEntity sInstance = null;

    private PurchasedTicketsListEntity() {

    }

    public static PurchasedTicketsListEntity getInstance() {
        if (sInstance == null) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, PurchasedTicketsListEntity:: getInstance started");
            synchronized (PurchasedTicketsListEntity.class) {
                if (sInstance == null)
                    sInstance = new PurchasedTicketsListEntity();
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, PurchasedTicketsListEntity:: getInstance ended");
        }
        return sInstance;
    }
}
