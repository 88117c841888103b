/*
 * Carries one mutable event name, which defaults to an empty string.
 */
package bralanor.pc.models

data class PcBackFromUnityEvent(
    var eventName: String ="",
)
