package com.lorreto.instantcamera.utils.crypto

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Slider-captcha encoding: AES-128/ECB/PKCS5 with the server's secretKey, Base64 (vectors from openssl). */
@RunWith(RobolectricTestRunner::class)
class AESUtilTest {

    private val secretKey = "XwPp9xazJ0ku5CZn"

    @Test
    fun pointJsonMatchesOpensslVector() {
        // openssl enc -aes-128-ecb -K <hex of key> | base64
        assertEquals("OyspEIMbpCRnWx+OFGAtbA==", AESUtil.encode("{\"x\":12,\"y\":34}", secretKey))
    }

    @Test
    fun captchaVerificationSpansTwoBlocks() {
        assertEquals(
            "NL8f8NqJnWEJWNr5egh6j9LV0+wR4R1e8wLKqKw6vqk=",
            AESUtil.encode("tok123---{\"x\":12,\"y\":34}", secretKey)
        )
    }
}
