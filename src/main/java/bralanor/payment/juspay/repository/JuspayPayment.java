package bralanor.payment.juspay.repository;

/**
 * Interface for connecting with juspay network services
 */

public interface JuspayPayment extends JuspayDataStoreContract {
}
