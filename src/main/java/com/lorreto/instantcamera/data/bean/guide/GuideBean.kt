/*
 * Carries three integer resource ids for one guide page and makes them Parcelable. writeToParcel
 * and createFromParcel must use the same field order.
 */
package com.lorreto.instantcamera.data.bean.guide

import android.os.Parcel
import android.os.Parcelable

data class GuideBean(
    val imgRes: Int,
    val titleRes: Int,
    val describeRes: Int,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(imgRes)
        out.writeInt(titleRes)
        out.writeInt(describeRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GuideBean> {
        /**
         * Reads image, title, then description, matching the write order. Reordering either side
         * would silently swap the values.
         */
        override fun createFromParcel(parcel: Parcel): GuideBean {
            return GuideBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<GuideBean?> {
            return arrayOfNulls(size)
        }
    }
}
