/*
 * Marks a UpiPaymentDataStore as Juspay-specific, adding no members.
 */
package bralanor.payment.data.repository

interface UpiPaymentJuspay : UpiPaymentDataStore
