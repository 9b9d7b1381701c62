/*
 * Carries one launcher record of six strings and implements Parcelable by hand, so the record can
 * be flattened into an Android Parcel and rebuilt from it.
 */
package com.sytera.vipthree.model

import android.os.Parcel
import android.os.Parcelable

data class LauncherData (val create_time: String, val id: String, val img: String, val start: String,val type: String, val url: String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel must read them back in exactly
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(create_time)
        dest.writeString(id)
        dest.writeString(img)
        dest.writeString(start)
        dest.writeString(type)
        dest.writeString(url)
    }

    class Creator : Parcelable.Creator<LauncherData> {
        /**
         * Each readString result is forced non-null, so a parcel holding a null string throws
         * here.
         */
        override fun createFromParcel(source: Parcel): LauncherData {
            return LauncherData(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!)
        }

        override fun newArray(size: Int): Array<LauncherData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds this static CREATOR field by name when it rebuilds the object from a
         * parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<LauncherData> = Creator()
    }
}
