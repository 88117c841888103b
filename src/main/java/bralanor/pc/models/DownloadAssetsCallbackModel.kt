/*
 * Reports one game's download result: its numeric status and optional error text.
 */
package bralanor.pc.models

data class DownloadAssetsCallbackModel(
        val gameId: Int,
        val error: String?=null,
        val status: Int
)
