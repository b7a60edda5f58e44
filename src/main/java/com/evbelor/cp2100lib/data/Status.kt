/*
 * Carries an integer code and a list of ErrorCode values across a Parcel, writing the code, then
 * the list size, then each entry's enum name.
 */
package com.evbelor.cp2100lib.data

import android.os.Parcel
import android.os.Parcelable
import com.evbelor.cp2100lib.config.ErrorCode

data class Status(val code: Int, val list: List<ErrorCode>) : Parcelable {
    /**
     * The read order must mirror writeToParcel: code, then count, then that many names.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        mutableListOf<ErrorCode>().apply {
            val size = parcel.readInt()
            repeat(size) {
                // Entries are restored by name with valueOf, which throws IllegalArgumentException
                // if a name matches no ErrorCode constant.
                add(ErrorCode.valueOf(parcel.readString()!!))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeInt(list.size)
        list.forEach {
            parcel.writeString(it.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            return Status(parcel)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }


}
