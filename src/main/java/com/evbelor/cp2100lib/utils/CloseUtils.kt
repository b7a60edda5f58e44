package com.evbelor.cp2100lib.utils

import java.io.Closeable

object CloseUtils {
    /** Closes each one that is not null; a failure to close one is printed and the rest still close. */
    @JvmStatic
    fun closeIO(vararg closeables: Closeable?) {
        for (c in closeables) {
            try {
                c?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
