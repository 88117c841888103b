/*
 * Top-level balance response body, whose data is null when the reply has none.
 */
package com.bralanor.dynamicpoker.core.models

data class GetBalanceData(
    val data: Data?
)
