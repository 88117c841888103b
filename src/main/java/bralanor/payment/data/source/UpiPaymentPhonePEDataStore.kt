package bralanor.payment.data.source

import bralanor.payment.data.model.InitiatePaymentDataModel
import bralanor.payment.data.model.PaymentResultDataModel
import bralanor.payment.data.model.UpiAppEntity
import bralanor.payment.data.repository.UpiPaymentDataStore
import bralanor.payment.data.repository.UpiPaymentPhonePE

import io.reactivex.Single

/**
 * [UpiPaymentDataStore] backed by PhonePe.
 * Note here we meant DataStore for "different source of data" like Juspay, PhonePe, etc.
 * and not data for different "storage type" like cache, SQLite, etc.
 * Every call is delegated to the given [UpiPaymentPhonePE].
 */
class UpiPaymentPhonePEDataStore(
  private val upiPaymentPhonePE: UpiPaymentPhonePE
) : UpiPaymentDataStore {

  /**
   * The fetch and get calls both go straight to the delegate. This class neither orders them nor
   * caches the app list.
   */
  override fun fetchSupportedUpiApps(): Single<Boolean> =
    upiPaymentPhonePE.fetchSupportedUpiApps()

  override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> =
    upiPaymentPhonePE.getSupportedUpiApps()

  /**
   * The delegate's Single is returned unchanged. Errors, threading and results come entirely from
   * UpiPaymentPhonePE.
   */
  override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<PaymentResultDataModel> =
    upiPaymentPhonePE.initiatePayment(initiatePaymentDataModel)

  override fun cancelPayment(): Single<Boolean> =
    upiPaymentPhonePE.cancelPayment()
}
