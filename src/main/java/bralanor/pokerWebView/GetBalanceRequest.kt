/*
 * Builds the JSON body posted to the graphql endpoint, with the query string and its variables as
 * the two top-level keys Gson writes. Callers keep the default query and swap only variables
 * through copy.
 */
package bralanor.pokerWebView

/**
 * Lines starting with # are GraphQL comments, so only the GetBalance operation runs. Its selection
 * set mirrors the GetBalance, Message and InfoAction classes. A GraphQL server reports an error if
 * the required joinFee or clientInitiation variables are missing.
 */
data class GetBalanceRequest(
    val query: String = "# query GetLobbyTemplates(\$initiationPoint: Int!, \$firstTime: Boolean!, \$channelId: Int) {\n" +
            "#   getLobbyTemplates(initiationPoint: \$initiationPoint, firstTime: \$firstTime, channelId: \$channelId) {\n" +
            "#     templateId\n" +
            "#     templateName\n" +
            "#     prizeType\n" +
            "#     gameType\n" +
            "#     smallBlind\n" +
            "#     bigBlind\n" +
            "#     minBuyIn\n" +
            "#     maxBuyIn\n" +
            "#     playerCount\n" +
            "#     recommended\n" +
            "#   }\n" +
            "# }\n" +
            "\n" +
            "\n" +
            "query GetBalance(\$joinFee: Float!, \$clientInitiation: String!, \$templateId: Int, \$channelId: Int, \$tournamentId: Int) {\n" +
            "  getBalance(joinFee: \$joinFee, clientInitiation: \$clientInitiation, templateId: \$templateId, channelId: \$channelId, tournamentId: \$tournamentId) {\n" +
            "    totalBalance\n" +
            "    userId\n" +
            "    balanceApplicable\n" +
            "    message {\n" +
            "      amount\n" +
            "      infoMessage\n" +
            "      infoAction {\n" +
            "        label\n" +
            "        exitCode\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}",
    val variables: Variables = Variables()
)
