/*
 * Carries one touch sample for bot detection: pointer and timing values, device state such as
 * motion, battery, proximity and light, and game context.
 */
package apps.rummycircle.com.mobilerummy.security

/**
 * As a data class it gets field-wise equality and copy; fields with defaults, such as roomId,
 * sequenceId and diceIndex, may be omitted by callers.
 */
data class TouchData(
    val action : Int,
    val actionButton : Int,
    val id : Int,
    val x : Float,
    val y : Float,
    val toolType : Int,
    val buttonState : Int,
    val classification : Int,
    val metaState : Int,
    val flags : Int,
    val edgeFlags : Int,
    val pointerCount : Int,
    val historySize : Int,
    val eventTime : Long,
    val downTime : Long,
    val deviceId : Int,
    val source : Int,
    val pressure : Float,
    val precisionX : Float,
    val precisionY : Float,
    val isDeviceMoving : Boolean,
    val batteryStatus : Int,
    val proximity : Float,
    val Illuminance : Float,
    val roomId: Long = 0L,
    val matchNumber: Int = 0,
    val touchObjectSize: Float = 0f,
    val appVersion: String,
    val sequenceId: Int = 0,
    val botEventsId: String = "",
    val anySuspiciousApps:Boolean,
    val isDiceAreaTouched:Boolean = false,
    val diceIndex:Int = 0,
)
