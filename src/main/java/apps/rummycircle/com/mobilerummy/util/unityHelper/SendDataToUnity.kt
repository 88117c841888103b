/*
 * Hands each Unity call to one shared background thread, which runs the calls one at a time in the
 * order they were added.
 */
package apps.rummycircle.com.mobilerummy.util.unityHelper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SendDataToUnity {

    private var workerPool: ExecutorService? = Executors.newSingleThreadExecutor()

    fun addToQueue(interfaceData: UnityInterfaceData) {
        workerPool?.execute {
            // With no callback set, the task does nothing.
            interfaceData.unityCallback?.onExecute(
                interfaceData.interfaceId,
                interfaceData.methodId,
                interfaceData.value
            )
        }
    }
}
