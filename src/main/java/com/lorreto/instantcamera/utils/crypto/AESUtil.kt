package com.lorreto.instantcamera.utils.crypto

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The slider captcha's encoding: AES/ECB/PKCS5Padding with the secretKey the captcha server sent
 * (16 ASCII chars), Base64 text out. The server decodes pointJson and captchaVerification with it.
 */
object AESUtil {

    @JvmStatic
    fun encode(content: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)))
    }
}
