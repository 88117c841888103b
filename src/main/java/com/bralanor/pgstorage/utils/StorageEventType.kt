/*
 * Defines compile-time string constants for one module name and three event kinds.
 */
package com.bralanor.pgstorage.utils

/*---------------------------------------------------------------
                      STORAGE EVENTS
-----------------------------------------------------------------*/
object StorageEventType {
    /**
     * A module label, separate from the three event-kind strings below.
     */
    const val MODULENAME: String = "storage"
    const val LSEvent: String = "lsevent"
    const val SPEvent: String = "spevent"
    const val DBEvent: String = "dbevent"
}
