/*
 * Wraps the getBalance result that Gson reads from the response's data field.
 */
package bralanor.pokerWebView

data class Data(val getBalance: GetBalance)
