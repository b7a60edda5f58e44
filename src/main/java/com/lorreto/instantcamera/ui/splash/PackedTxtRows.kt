/*
 * Reads a packed-data text file at the given path into byte rows.
 */
package com.lorreto.instantcamera.ui.splash

import java.io.File

internal suspend fun TestBleActivity.packedRows(txtPath: String): Array<ByteArray> {
    return parsePackedDataTxtFile(File(txtPath))
}
