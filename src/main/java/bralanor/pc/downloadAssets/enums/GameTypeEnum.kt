/*
 * Describes each game by numeric id, lookup name, name inside the aar file and unpacking flags,
 * and maps ids to games, with unknown ids falling back to SNL.
 */
package bralanor.pc.downloadAssets.enums

enum class GameTypeEnum(
    val gameID: Int,
    val lookupName: String,
    val nameInAarFile: String,
    val unzipFile: Boolean,
    val unitySOChkRequired: Boolean = false
) {
    /**
     * SNL is not unzipped and needs the Unity SO check.
     */
    SNL(4, "snl", "version", false, true),
    /**
     * POKER is unzipped and keeps the default false for the SO check.
     */
    POKER(7, "poker", "", true);

    companion object {
        /** getGameNameBasedOnGameId(7) will return POKER; unknown ids fall back to SNL */
        fun getGameNameBasedOnGameId(gameID: Int): GameTypeEnum {
            return when (gameID) {
                SNL.gameID -> SNL
                POKER.gameID -> POKER
                else -> SNL
            }
        }

        fun getGameIdBasedOnGameType(gameType: GameTypeEnum): Int {
            return when (gameType) {
                SNL -> SNL.gameID
                POKER -> POKER.gameID
                else -> SNL.gameID
            }
        }

        /**
         * For example, 7 gives "poker", and any id other than 4 or 7 gives "snl".
         */
        fun getGameLookupNameBasedOnGameId(gameId: Int): String {
            return when (gameId) {
                SNL.gameID -> SNL.lookupName
                POKER.gameID -> POKER.lookupName
                else -> SNL.lookupName
            }
        }
    }
}
