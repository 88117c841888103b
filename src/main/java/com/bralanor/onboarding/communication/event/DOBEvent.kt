package com.bralanor.onboarding.communication.event

import com.bralanor.pgeventbus.event.PGEvent

/**
 * A bus event addressed to OnBoardingCommManager (type DYNAMIC_ON_BOARDING); its own class lets the
 * bus deliver it to that module's subscriber method only.
 */
class DOBEvent : PGEvent()
