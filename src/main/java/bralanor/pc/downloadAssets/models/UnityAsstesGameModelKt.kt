/*
 * Makes Java see this file's top-level functions under the class UnityAsstesGameModelKt.
 */
@file:JvmName("UnityAsstesGameModelKt")

package bralanor.pc.downloadAssets.models

fun gameFromGameId(gameId: String) {
}
