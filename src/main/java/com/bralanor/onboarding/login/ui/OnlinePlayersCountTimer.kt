/*
 * Countdown timer that, on each tick, emits a jittered and formatted online player count through
 * the view model's flow, and on finish calls startTimerForOnlinePlayersChange.
 */
package com.bralanor.onboarding.login.ui

import android.os.CountDownTimer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.util.Random

class OnlinePlayersCountTimer(
    private val onlinePlayers: String,
    private val rand: Random,
    private val viewModel: LoginViewModel,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        viewModel.startTimerForOnlinePlayersChange()
    }

    override fun onTick(millisUntilFinished: Long) {
        // A non-numeric onlinePlayers makes this throw NumberFormatException inside onTick.
        val value = Integer.parseInt(onlinePlayers)
        if (value > 50) {
            // Java's DecimalFormat uses only the last grouping interval, so 123456 formats as
            // 123,456.
            val decimalFormat = DecimalFormat("##,##,###")
            // nextInt(9) is 0 to 8, so 1000 becomes 950 to 958.
            val onlineUsersCalculated = Integer.valueOf(onlinePlayers) + rand.nextInt(9) - 50
            val onlineUsersCalculatedInFormat = decimalFormat.format(onlineUsersCalculated)
            // onTick is not a suspend function, so the emit runs in a coroutine on the view
            // model's dispatcher.
            viewModel.viewModelScope.launch(viewModel.coroutineDispatcher) {
                viewModel.mOnlinePlayerCountFlow.emit(onlineUsersCalculatedInFormat)
            }
        }
    }
}
