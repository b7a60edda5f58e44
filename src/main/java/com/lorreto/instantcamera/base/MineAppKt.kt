/*
 * Top-level shortcuts to the app's view models. appVM is read once at class load, while deviceVM
 * is read on each access.
 */
@file:JvmName("MineAppKt")

package com.lorreto.instantcamera.base

import com.lorreto.instantcamera.base.viewmodel.AppViewModel

val appVM: AppViewModel = MineApp.instance().appViewModel
/** The running application's device view model. */
@get:JvmName("deviceVMProperty")
val deviceVM: DeviceViewModel get() = MineApp.instance().deviceViewModel

fun getDeviceVM(): DeviceViewModel = deviceVM
