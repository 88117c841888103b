package com.bralanor.onboarding.communication.event

import com.bralanor.pgeventbus.event.PGEvent

/**
 * A bus event addressed to NativeOnBoardingCommController; its own class lets the bus deliver it to
 * that controller's subscriber method only.
 */
class OnBoardingEvent : PGEvent()
