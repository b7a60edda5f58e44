package com.lorreto.instantcamera.utils.crypto

/**
 * Encrypts the captcha receiver (email or "cc-phone") for POST auth/v2/get-captcha with the key the
 * app shares with the server. The real key is not in the source tree: KEY is a placeholder that a
 * server built for this app must use as well.
 */
object AesUtils {

    const val KEY = "YOUR_AES_KEY_16B"

    @JvmStatic
    fun encrypt(content: String): String = AESUtil.encode(content, KEY)
}
