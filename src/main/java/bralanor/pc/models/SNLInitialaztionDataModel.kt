package bralanor.pc.models

import com.google.gson.JsonObject

/**
 * UserParams here is the carrom package type, not bralanor.pc.models.UserParams.
 */
data class SNLInitialaztionDataModel (
    val OtherData: OtherData,
    val pcPayload: Map<String, Any>,
    val UserParams: bralanor.carrom.models.UserParams,
    val zkData: JsonObject? = null
)
