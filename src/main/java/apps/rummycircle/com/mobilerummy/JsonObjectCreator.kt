/*
 * Builds a JSONObject from a block where each `"key" to value` call puts that pair into the
 * object.
 */
package apps.rummycircle.com.mobilerummy

import org.json.JSONException
import org.json.JSONObject

class JsonObjectCreator : JSONObject {
    constructor() : super()
    constructor(jsonObject: JsonObjectCreator.() -> Unit) : this() {
        jsonObject()
    }

    @Throws(JSONException::class)
    infix fun <T> String.to(value: T) {
        put(this, value)
    }
}
