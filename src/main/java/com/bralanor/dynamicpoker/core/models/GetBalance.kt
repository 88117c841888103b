/*
 * Carries one user's balance amounts, user id and optional message from the balance query.
 */
package com.bralanor.dynamicpoker.core.models

import bralanor.pokerWebView.Message

data class GetBalance(
    val balanceApplicable: Double = 200.0,
    val message: Message?,
    val totalBalance: Double = 500.0,
    val userId: Int
)
