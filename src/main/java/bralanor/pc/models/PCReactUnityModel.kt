/*
 * Holds two nullable message strings, with a companion that lazily creates and returns one shared,
 * mutable instance.
 */
package bralanor.pc.models

import com.google.firebase.crashlytics.FirebaseCrashlytics

data class PCReactUnityModel(
    var messageFromSnl:String?=null,
    var messageToSnl:String?=null
){

    companion object {
        @Volatile
        private var INSTANCE: PCReactUnityModel? = null

        @JvmStatic
        @JvmOverloads
        fun getInstance(messageFromSnl: String = "", messageToSnl: String = ""): PCReactUnityModel {
            return INSTANCE?: synchronized(this){
                FirebaseCrashlytics.getInstance().log("Synchronized Block, PCReactUnityModel:: getInstance started")
                // The second null check stops racing threads from creating two instances, and
                // later calls ignore their arguments.
                INSTANCE ?: PCReactUnityModel(messageFromSnl, messageToSnl).also { INSTANCE = it }
            }
        }
    }

}
