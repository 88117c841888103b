/*
 * Forms the JSON body for the balance POST: a GraphQL query text plus its variables.
 */
package com.bralanor.dynamicpoker.core.models

import bralanor.pokerWebView.Variables

/**
 * Lines starting with # are GraphQL comments, so GetBalance is the only operation sent. It asks
 * for total and applicable balance, the user id, and a message with an amount, info text, and an
 * action carrying a label and exit code.
 */
data class GetBalanceRequest(
    val query: String = "# query GetLobbyTemplates(\$initiationPoint: Int!, \$firstTime: Boolean!, \$channelId: Int) {\n#   getLobbyTemplates(initiationPoint: \$initiationPoint, firstTime: \$firstTime, channelId: \$channelId) {\n#     templateId\n#     templateName\n#     prizeType\n#     gameType\n#     smallBlind\n#     bigBlind\n#     minBuyIn\n#     maxBuyIn\n#     playerCount\n#     recommended\n#   }\n# }\n\n\nquery GetBalance(\$joinFee: Float!, \$clientInitiation: String!, \$templateId: Int, \$channelId: Int, \$tournamentId: Int) {\n  getBalance(joinFee: \$joinFee, clientInitiation: \$clientInitiation, templateId: \$templateId, channelId: \$channelId, tournamentId: \$tournamentId) {\n    totalBalance\n    userId\n    balanceApplicable\n    message {\n      amount\n      infoMessage\n      infoAction {\n        label\n        exitCode\n      }\n    }\n  }\n}",
    val variables: Variables = Variables()
)
