/*
 * Balance message text with its amount and attached action, as selected by the query.
 */
package bralanor.pokerWebView

data class Message(val amount: String, val infoAction: InfoAction, val infoMessage: String)
