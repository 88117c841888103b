// Stand-in for the maker's separate event-bus SDK module (pgeventbus), which no registry serves:
// one event on PGEventBus. Kotlin, because callers use named arguments; as JSON (Gson) its parts
// are "eventInfo", "payload" and "callbackInfo", the keys its readers look up.
package com.bralanor.pgeventbus.event

import com.google.gson.annotations.SerializedName

open class PGEvent @JvmOverloads constructor(
    eventInfo: EventInfo = EventInfo(),
    data: String = "",
    outputEventInfo: EventInfo? = null
) {
    @field:SerializedName("eventInfo")
    var eventData: EventInfo = eventInfo

    @field:SerializedName("payload")
    var payloadInfo: String = data

    /** Where the handling module sends its reply; null when no reply is wanted. */
    @field:SerializedName("callbackInfo")
    var callbackData: EventInfo? = outputEventInfo

    /** Copies another event's parts into this one (modules wrap bus events in their own subclass). */
    fun clone(other: PGEvent) {
        eventData = other.eventData
        payloadInfo = other.payloadInfo
        callbackData = other.callbackData
    }
}
