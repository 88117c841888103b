/*
 * Single game state constant, MATCH_STARTED, constructed with the value 0.
 */
package apps.rummycircle.com.mobilerummy.security

enum class GameStateEnum(value: Int) {
    MATCH_STARTED(0)
}
