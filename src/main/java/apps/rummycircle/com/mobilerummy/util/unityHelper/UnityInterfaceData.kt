/*
 * Holds one Unity call: interface and method ids, a string value and the callback that receives
 * them, with Gson mapping the named JSON keys.
 */
package apps.rummycircle.com.mobilerummy.util.unityHelper

import apps.rummycircle.com.mobilerummy.IUnityCallback
import com.google.gson.annotations.SerializedName

class UnityInterfaceData {
    constructor(unityCallback: IUnityCallback, interfaceId: Int, methodId: Int, value: String) {
        this.unityCallback = unityCallback
        this.interfaceId = interfaceId
        this.methodId = methodId
        this.value = value
    }

    /**
     * Leaves the ids at -1 and the callback null, so SendDataToUnity skips the call.
     */
    constructor() {

    }

    @SerializedName("interfaceId")
    var interfaceId: Int = -1

    @SerializedName("methodId")
    var methodId: Int = -1

    @SerializedName("value")
    var value: String = ""

    @SerializedName("unityCallback")
    var unityCallback: IUnityCallback? = null

}
