/*
 * Type the fallback store wraps for unmatched gateways; it adds no methods.
 */
package bralanor.payment.data.repository;

public interface UpiPaymentRP extends UpiPaymentDataStore {
}
