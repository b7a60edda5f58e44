/*
 * Holds the collection screen's view model, which extends CommonViewModel.
 */
package com.lorreto.instantcamera.ui.collection

import com.lorreto.instantcamera.base.CommonViewModel

class CollectionViewModel : CommonViewModel() {
    fun getCollection(currentPage: Int, pageSize: Int = 10) {
    }
}
