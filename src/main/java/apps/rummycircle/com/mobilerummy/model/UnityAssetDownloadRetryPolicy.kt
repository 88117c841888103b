/*
 * Groups three integer retry settings: maximum attempts, initial attempts and a duration.
 */
package apps.rummycircle.com.mobilerummy.model

data class UnityAssetDownloadRetryPolicy(val max_attempts:Int,
                                         val initial_attempts:Int,
                                         val duration: Int)
