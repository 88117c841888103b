/*
 * Pairs a mutable IP address with a fixed location string.
 */
package bralanor.pc.models

data class PCInitialDataModel(
        var ip_address: String,
        val location: String
)
