/*
 * Counts down and, on each tick, shows a slightly lowered online-player figure in the activity's
 * text view. When the countdown ends it asks the activity to start the next timer, so the figure
 * keeps refreshing in a loop.
 */
package ralbetia.src.bralanor.activities

import android.os.CountDownTimer
import android.widget.TextView

import java.text.DecimalFormat
import java.util.Random

class OnlinePlayersCountTimer(private val onlinePlayers: String, private val rand: Random, private val activity: UserActivityNew, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        if (onlinePlayers.toInt() > 50) {
            // rand.nextInt(9) yields 0 to 8, so the shown value is 42 to 50 below the base; for
            // example, a base of 1000 shows 950 to 958. The check above keeps the result at least
            // 1.
            val getOnlinePlayer = DecimalFormat("##,##,###").format(onlinePlayers.toInt() + rand.nextInt(9) - 50)
            val onlinePlayersView: TextView? = activity.paj3OnlinePlayersTV
            if (onlinePlayersView != null) {
                onlinePlayersView.setText(getOnlinePlayer)
            }
        }
    }

    override fun onFinish() {
        activity.startTimerForOnlinePlayersChange()
    }
}
