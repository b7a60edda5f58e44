/*
 * Singleton of named integer constants for the values 200, 202, 401 and 404.
 */
package com.lorreto.instantcamera.net

object ResponseCode {
    const val C200 = 200
    const val C202 = 202
    const val C401 = 401
    const val C404 = 404
}
