package com.lorreto.instantcamera.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lorreto.instantcamera.helper.QLiveData

/** App-wide view model (MineApp.appViewModel, appVM): login state changes for every screen. */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /** true after a login or registration, false after logout, log-off or a 401. */
    val loginStateChangeLiveData = QLiveData<Boolean>()
}
