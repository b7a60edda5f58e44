/*
 * Copies a stream in buffer-sized chunks until read returns -1, counting the bytes; readBytes
 * gathers a whole stream through that copy.
 */
package app.crash

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.max

@Throws(IOException::class)
fun InputStream.copyTo(out: OutputStream): Long {
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    var bytes = this.read(buffer)
    var bytesCopied = 0L
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = this.read(buffer)
    }
    return bytesCopied
}

@Throws(IOException::class)
fun InputStream.readBytes(): ByteArray {
    // The capacity uses available() when that exceeds the default buffer size.
    val buffer = ByteArrayOutputStream(
        max(DEFAULT_BUFFER_SIZE, available()),
    )
    copyTo(buffer)
    return buffer.toByteArray()
}
