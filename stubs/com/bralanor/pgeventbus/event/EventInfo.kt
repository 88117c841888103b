// Stand-in for the maker's separate event-bus SDK module (pgeventbus), which no registry serves:
// names an event and the module type it goes to. Kotlin, because callers use named arguments
// (EventInfo(targetComp = ...)); Gson writes and reads it with these field names.
package com.bralanor.pgeventbus.event

class EventInfo @JvmOverloads constructor(
    var name: String = "",
    /** The type of the module that handles the event (PGModuleInterface.getType()). */
    var type: String = "",
    /** Free text the sender gets back in its reply, to match it with the request. */
    var metaData: String? = null,
    /** When set, the module type the event goes to, in place of [type]. */
    var targetComp: String? = null
)
