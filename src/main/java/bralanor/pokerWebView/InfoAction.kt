/*
 * Label and exit code for the action attached to a balance message.
 */
package bralanor.pokerWebView

data class InfoAction(val exitCode: String, val label: String)
