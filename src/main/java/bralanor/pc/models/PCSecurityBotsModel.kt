/*
 * Pairs a validity flag with an action string; both fields are mutable.
 */
package bralanor.pc.models

data class PCSecurityBotsModel(
    var valid: Boolean,
    var action: String
)
