/*
 * A countdown whose ticks show a changing online-player number in the activity and whose finish
 * calls back into the activity.
 */
package welrilor.src.bralanor.activities

import android.os.CountDownTimer
import java.text.DecimalFormat
import java.util.Random

class OnlinePlayersTimer(private val onlinePlayers: String, private val rand: Random, private val activity: UserActivityNew, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        if (onlinePlayers.toInt() > 50) {
            val df = DecimalFormat("##,##,###")
            // onlinePlayers must parse as an Int or toInt throws. For 1000 the shown number lies
            // between 950 and 958, since nextInt(9) gives 0 to 8.
            val no = df.format(onlinePlayers.toInt() + rand.nextInt(9) - 50)
            activity.paj3OnlinePlayersTV?.setText(no)
        }
    }

    override fun onFinish() {
        activity.startTimerForOnlinePlayersChange()
    }
}
