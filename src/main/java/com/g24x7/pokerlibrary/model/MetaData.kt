/*
 * Parcelable data class of eight status and balance fields. writeToParcel writes the properties in
 * declaration order, and the Parcel constructor reads them back in that same order, so both must
 * change together. The boolean travels as an int, 1 or 0, and the nullable balance travels as a
 * presence int followed by the double.
 */
package com.g24x7.pokerlibrary.model

import android.os.Parcel
import android.os.Parcelable

data class MetaData (
    val addressFormFilled : Int,
    val authorization_status : Int,
    val stateBanned : Boolean,
    val javaSessionId : String,
    val pokerBaaziUserId : Int,
    val reasonCode : Int,
    val message : String?,
    var cashBalance : Double?
) : Parcelable {
    /**
     * The !! throws on a null javaSessionId, while message may be read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null
    ) {
    }

    /**
     * A companion named CREATOR becomes the static field Android looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData {
            return MetaData(parcel)
        }

        override fun newArray(size: Int): Array<MetaData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(addressFormFilled)
        parcel.writeInt(authorization_status)
        parcel.writeInt(if (stateBanned) 1 else 0)
        parcel.writeString(javaSessionId)
        parcel.writeInt(pokerBaaziUserId)
        parcel.writeInt(reasonCode)
        parcel.writeString(message)
        // Presence flag followed by the value, so a null balance survives the round trip
        cashBalance?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }
}
