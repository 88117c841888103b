/*
 * Type the CASHFREE store wraps; it adds no methods to UpiPaymentDataStore.
 */
package bralanor.payment.data.repository;

public interface UpiPaymentCF extends UpiPaymentDataStore {
}
