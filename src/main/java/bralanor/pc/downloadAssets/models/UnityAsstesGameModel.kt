/*
 * Pairs a game id with its game name, both as strings.
 */
package bralanor.pc.downloadAssets.models

data class UnityAsstesGameModel(val gameId: String, val gameName: String)
