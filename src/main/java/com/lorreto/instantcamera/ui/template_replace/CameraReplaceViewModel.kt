/*
 * Holds the template used on the camera replace screen and reports its use to the server. initDt
 * must store the template before recordUseTemplate can send anything. Sending also needs a last
 * connected device with a MAC. frameNames and filterNames start empty and are filled by callers.
 */
package com.lorreto.instantcamera.ui.template_replace

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import java.util.ArrayList

/**
 * @Description: 拍摄（替换素材）页面vm
 */
class CameraReplaceViewModel : CommonViewModel()  {

    var currentTemp: BeautifyTemplate? = null

    var frameNames: MutableList<String> = ArrayList()
    var filterNames: MutableList<String> = ArrayList()

    fun initDt(srcBeautifyTemplate: BeautifyTemplate) {
        this.currentTemp = srcBeautifyTemplate
    }

    //记录使用模板
    fun recordUseTemplate() {
        //获取已绑定设备中的最后连接设备
        val myDevice = deviceVM.getLastDevice()
        // Without a device or its MAC, no request is made at all.
        if (myDevice == null || myDevice.mac == null) {
            return
        }
        // The block returns null when the template or its id is missing; otherwise the id goes
        // through toLong before useTemplate is called. Both outcomes are only logged.
        request(
            block = {
                //排除模板id为空的情况
                val temp = currentTemp ?: return@request null
                val templateId = temp.id ?: return@request null

                val id = templateId.toLong()
                RetrofitManager.service.useTemplate(id)
            },
            success = {
                LogUtils.d("记录相机连接成功")
            },
            error = {
                LogUtils.d("记录相机连接失败: $it")
            }
        )
    }

}
