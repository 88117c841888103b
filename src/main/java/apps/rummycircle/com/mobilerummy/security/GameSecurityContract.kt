/*
 * Lifecycle and monitoring calls that GameSecurity implements: sensor and touch start and stop,
 * pause and resume, touch input, and a device-state report.
 */
package apps.rummycircle.com.mobilerummy.security

import android.view.MotionEvent

interface GameSecurityContract {
    fun startSensorEvent()
    fun stopSensorEvent()
    fun onPause()
    fun onResume()
    fun startTouchEvent(roomId: Long, matchNumber: Int, d: DicePointsModel)
    fun stopTouchEvent()
    fun onTouchEvent(event: MotionEvent)
    fun sendDeviceInfo(
        isCashGame: Boolean,
    )
}
