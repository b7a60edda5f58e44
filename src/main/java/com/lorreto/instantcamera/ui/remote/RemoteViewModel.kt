/*
 * Declares a view model that adds nothing beyond what CommonViewModel provides.
 */
package com.lorreto.instantcamera.ui.remote

import com.lorreto.instantcamera.base.CommonViewModel

class RemoteViewModel: CommonViewModel() {

}
