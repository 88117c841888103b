/*
 * Routes a gateway name to one of four data stores that are injected once and held in final
 * fields. retrieveDataStore compares the name with the CASHFREE, PHONEPE and JUSPAY constants,
 * ignoring case and in that order, and falls back to the RP store for anything else. The typed
 * retrieve methods return each store directly.
 */
package bralanor.payment.data.source;

import bralanor.payment.data.repository.UpiPaymentDataStore;

import static bralanor.payment.UpiPaymentConstants.CASHFREE;
import static bralanor.payment.UpiPaymentConstants.JUSPAY;
import static bralanor.payment.UpiPaymentConstants.PHONEPE;

public class UpiPaymentDataStoreFactory {
    private final UpiPaymentCFDataStore upiPaymentCFDataStore;
    private final UpiPaymentRPDataStore upiPaymentRPDataStore;
    private final UpiPaymentPhonePEDataStore upiPaymentPhonePEDataStore;
    private final UpiPaymentJuspayDataStore upiPaymentJuspayDataStore;

    /**
     * The stores are created elsewhere and shared, so every lookup for the same gateway returns
     * the same instance.
     */
    public UpiPaymentDataStoreFactory(UpiPaymentCFDataStore upiPaymentCFDataStore, UpiPaymentRPDataStore upiPaymentRPDataStore, UpiPaymentPhonePEDataStore upiPaymentPhonePEDataStore, UpiPaymentJuspayDataStore upiPaymentJuspayDataStore) {
        this.upiPaymentCFDataStore = upiPaymentCFDataStore;
        this.upiPaymentRPDataStore = upiPaymentRPDataStore;
        this.upiPaymentPhonePEDataStore = upiPaymentPhonePEDataStore;
        this.upiPaymentJuspayDataStore = upiPaymentJuspayDataStore;
    }

    public UpiPaymentDataStore retrieveDataStore(String gatway) {
        // For example, "gocashfree" returns the CF store, "PHONEPE" the PhonePe store, and
        // "razorpay" or an unknown name like "upi" the RP store. The RAZORPAY constant is never
        // compared; it lands in the fallback. A null name throws NullPointerException here.
        if (gatway.equalsIgnoreCase(CASHFREE))
            return retrieveCashFreeDataStore();
        else if (gatway.equalsIgnoreCase(PHONEPE))
            return retrievePhonePeDataStore();
        else if (gatway.equalsIgnoreCase(JUSPAY))
            return retrieveJuspayDataStore();
        else
            return retrieveRazorPayDataStore();
    }

    public UpiPaymentCFDataStore retrieveCashFreeDataStore() {
        return upiPaymentCFDataStore;
    }

    public UpiPaymentRPDataStore retrieveRazorPayDataStore() {
        return upiPaymentRPDataStore;
    }

    public UpiPaymentPhonePEDataStore retrievePhonePeDataStore() {
        return upiPaymentPhonePEDataStore;
    }

    public UpiPaymentJuspayDataStore retrieveJuspayDataStore() {
        return upiPaymentJuspayDataStore;
    }
}
