/*
 * Pairs a dice index with its coordinates; SerializedName binds the JSON key DiceIndex to
 * diceIndex.
 */
package apps.rummycircle.com.mobilerummy.security

import com.google.gson.annotations.SerializedName

data class DicePointsModelItem(

    @SerializedName("diceCoordinates")
    var diceCoordinates: List<DiceCoordinate>,

    @SerializedName("DiceIndex")
    var diceIndex: Int
)
