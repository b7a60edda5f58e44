/*
 * Trims whitespace, then every leading and trailing double quote; null yields "".
 */
package com.lorreto.instantcamera.base

object NormalizeQuotes : (String?) -> String {
    override fun invoke(string: String?) =
        string?.trim()?.trim('\"') ?: ""
}
