package apps.rummycircle.com.mobilerummy.security

import com.google.gson.annotations.SerializedName

/**
 * One corner of a dice's touch area in screen pixels (see GameSecurity.deteremineDiceTouchAreaOrNot).
 */
data class DiceCoordinate(

    @SerializedName("x")
    var x: Float,

    @SerializedName("y")
    var y: Float
)
