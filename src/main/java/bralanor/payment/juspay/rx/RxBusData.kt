/*
 * Carries one bus event: a numeric event id, its JSON body and an optional initiate payload.
 */
package bralanor.payment.juspay.rx

import org.json.JSONObject

data class RxBusData (var eventId : Int,var jsonObject: JSONObject,var initiatePayload: JSONObject? = null)
