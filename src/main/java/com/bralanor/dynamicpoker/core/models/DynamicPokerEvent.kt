package com.bralanor.dynamicpoker.core.models

import com.bralanor.pgeventbus.event.PGEvent

/**
 * A bus event addressed to the poker module (PokerCoreCommunicator), cloned from the bus's PGEvent.
 */
class DynamicPokerEvent : PGEvent()
