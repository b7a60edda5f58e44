/*
 * Holds an AreaNameModel with a thumbnail path and an original-image path under Constant.imgPath,
 * and moves all three through a Parcel as a Parcelable so the object can be passed between Android
 * components.
 */
package com.evbelor.cp2100lib.data

import android.os.Parcel
import android.os.Parcelable
import com.evbelor.cp2100lib.config.Constant
import kotlinx.parcelize.parcelableCreator

data class RemotePicModel(
    var imageModel: AreaNameModel,
    var thumbPath:String = Constant.imgPath + "/thumb_" + imageModel.area + "_" + imageModel.name,
    var originalPath:String = Constant.imgPath + "/original_" + imageModel.area + "_" + imageModel.name,
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: the nested model first, then thumbPath, then
     * originalPath.
     */
    constructor(parcel: Parcel) : this(
        parcelableCreator<AreaNameModel>().createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        imageModel.writeToParcel(parcel, flags)
        parcel.writeString(thumbPath)
        parcel.writeString(originalPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RemotePicModel> {
        override fun createFromParcel(parcel: Parcel): RemotePicModel {
            return RemotePicModel(parcel)
        }

        override fun newArray(size: Int): Array<RemotePicModel?> {
            return arrayOfNulls(size)
        }
    }


}
