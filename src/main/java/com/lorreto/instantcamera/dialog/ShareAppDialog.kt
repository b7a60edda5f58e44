/*
 * Offers three share targets in a bottom dialog: QQ, WeChat and WeChat Moments. Each click closes
 * the dialog, then passes that platform's ShareSDK name to the shareApp callback, which carries
 * out the sharing.
 */
package com.lorreto.instantcamera.dialog

import android.content.Context
import android.os.Bundle
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.databinding.DialogShareBinding

class ShareAppDialog(
    context: Context,
    private val shareApp: ((String) -> Unit)
) : BaseBottomDialog<DialogShareBinding>(context) {

    override fun initViews(savedInstanceState: Bundle?) {
        binding.apply {
            lyShareQq.setOnClickListener {
                // The dialog is dismissed before the callback runs, so it is already closing when
                // sharing starts.
                dismiss()
                shareApp.invoke(QQ.NAME)
            }

            lyShareWechat.setOnClickListener {
                dismiss()
                shareApp.invoke(Wechat.NAME)
            }

            lyShareWechatMoments.setOnClickListener {
                dismiss()
                shareApp.invoke(WechatMoments.NAME)
            }
        }
    }
}
