/*
 * Forwards at once and closes. On creation it sets a shared flag and builds the message
 * {"unityLoaded":true}. It then opens MainActivity with that message as an extra and finishes
 * itself.
 */
package bralanor.carrom

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import bralanor.RNModules.reverie.view.MainActivity
import bralanor.utils.NativeUtil

import org.json.JSONException
import org.json.JSONObject

class CarromSOActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NativeUtil.isFromCarromSOActivity = true

        val messageJson = JSONObject()
        try {
            messageJson.put("unityLoaded", true)
            showMainActivity(messageJson.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Runs even when building the JSON fails, so this activity never stays on the back stack.
        finish()
    }

    private fun showMainActivity(responseMessage: String) {

        val myIntent = Intent(this@CarromSOActivity, MainActivity::class.java)
        myIntent.putExtra("unity_so_loaded_launch_carrom", responseMessage)
        // These flags bring an existing MainActivity to the front, or deliver the intent to it
        // when it is already on top, instead of stacking a new copy.
        myIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(myIntent)
    }
}
