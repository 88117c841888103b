package bralanor.payment.data.repository

/**
 * Extension of [UpiPaymentDataStore] functionalities
 * Class implementing this interface will define specific functionalities for Phone_pe
 */
interface UpiPaymentPhonePE : UpiPaymentDataStore
