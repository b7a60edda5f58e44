/*
 * Sorts newest first by passing the arguments to compareValues in swapped order, e.g. dateModified
 * 200 sorts before 100.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import com.lorreto.modulecommon.model.MediaRawData

/** 按 dateModified 倒序的 Comparator */
class DateModifiedDescendingComparator : Comparator<MediaRawData> {
    override fun compare(o1: MediaRawData, o2: MediaRawData): Int =
        compareValues(o2.dateModified, o1.dateModified)
}
