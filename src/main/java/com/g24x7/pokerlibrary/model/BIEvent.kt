/*
 * Immutable event record; channelId is 2003 unless a caller passes another value.
 */
package com.g24x7.pokerlibrary.model

data class BIEvent(
    val eventName: String,
    val initiationPoint: String,
    val channelId: Int = 2003,
    val isSuccess: Boolean?
)
