/*
 * Holds a login id, ssid and integer user id, defaulting to empty strings and -1.
 */
package bralanor.pc.models

data class UserParams(val loginId: String="",
                      val ssid: String = "",
                      val userId: Int = -1)
