/*
 * Immutable set of channel, client initiation, first-time flag and initiation point with defaults;
 * the fee, template and tournament ids default to null.
 */
package bralanor.pokerWebView

data class Variables(
    val channelId: Int = org.cocos2dx.javascript.ApplicationConstants.POKER_CHANNEL_ID_FROM_MEC,
    val clientInitiation: String = "GAMETABLE",
    val firstTime: Boolean = false,
    val initiationPoint: Int = 99,
    val joinFee: Int? = null,
    val templateId: Int? = null,
    val tournamentId: Int? = null
)
