/*
 * Wraps Data, a parcelable item with a name, description, icon and link, so it can travel in
 * intents or bundles.
 */
package com.talretra.client.bean

import android.os.Parcel
import android.os.Parcelable

class TvInfo {

    class Data() : Parcelable {
        var name: String? = null
        var desc: String? = null
        var icon: String? = null
        var url: String? = null

        constructor(parcel: Parcel) : this() {
            // Reads the fields in the same order writeToParcel writes them. Changing one order
            // without the other shifts every value into the wrong field.
            name = parcel.readString()
            desc = parcel.readString()
            icon = parcel.readString()
            url = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(desc)
            parcel.writeString(icon)
            parcel.writeString(url)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Data> {
                override fun createFromParcel(parcel: Parcel): Data = Data(parcel)

                override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
            }
        }
    }
}
