/*
 * Carries one product record as ten strings and makes it Parcelable: writeToParcel writes the
 * fields in declaration order, and Creator reads them back in that same order.
 */
package com.sytera.vipthree.model

import android.os.Parcel
import android.os.Parcelable

data class MydtProData(
    val color_depth: String,
    val id: String,
    val image: String,
    val information: String,
    val name: String,
    val product_tag: String?,
    val reward_tag: String,
    val settlement_cycle: String,
    val settlement_standard: String,
    val integral: String?,
) :
    Parcelable {
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, so change both together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color_depth)
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeString(information)
        parcel.writeString(name)
        parcel.writeString(product_tag)
        parcel.writeString(reward_tag)
        parcel.writeString(settlement_cycle)
        parcel.writeString(settlement_standard)
        parcel.writeString(integral)
    }

    class Creator : Parcelable.Creator<MydtProData> {
        override fun createFromParcel(parcel: Parcel): MydtProData {
            // Reads are positional. Only product_tag and integral may come back null; the other
            // eight throw via !! if the parcel holds null there.
            return MydtProData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MydtProData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MydtProData> = Creator()
    }

}
