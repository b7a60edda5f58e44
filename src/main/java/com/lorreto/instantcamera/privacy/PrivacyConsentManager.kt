/*
 * Keeps privacy consent as the inverse of the stored first-use flag; grant clears it.
 */
package com.lorreto.instantcamera.privacy

import com.lorreto.modulecommon.utils.LocalDataUtils

object PrivacyConsentManager {

  /**
   * 用户同意隐私协议/用户协议
   */
  fun grant() {
    LocalDataUtils.saveFistUse(false)
  }

  /**
   * 判断是否同意隐私协议
   */
  fun isGranted(): Boolean {
    return !LocalDataUtils.getFistUse()
  }

}
