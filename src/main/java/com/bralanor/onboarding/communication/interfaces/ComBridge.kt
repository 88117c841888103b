package com.bralanor.onboarding.communication.interfaces

/**
 * A data source that takes module responses: the metaData tags it routes, and the entry point for
 * a response (the JSON of a PGEvent).
 */
interface ComBridge {
    fun getSupportedEvents(): MutableList<String>
    fun onResponseFromModule(response: String)
}
