/*
 * Manager initialization callback; invoking it initializes nothing and has no effect.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

object InitManagersNoOp : () -> Unit {
    override fun invoke() {}
}
