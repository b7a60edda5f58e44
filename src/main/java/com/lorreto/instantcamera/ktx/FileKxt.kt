/*
 * Converts files to and from byte arrays, zips one file in memory, lists a folder and reads text,
 * with coroutine helpers that run file checks, reads and writes on the IO dispatcher. The byte
 * helpers copy through a 4096-byte buffer into a ByteArrayOutputStream. writeFileAsync reports
 * failure as false instead of throwing.
 */
package com.lorreto.instantcamera.ktx

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * 按原始文件名称来进行文件的压缩封装
 */
fun File.compressFile2Bytes(): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // use closes the zip stream, which writes the archive's closing records, before toByteArray
    // runs, so the returned bytes form a complete archive holding one entry named after the file.
    ZipOutputStream(byteArrayOutputStream).use { zipOut ->
        zipOut.putNextEntry(ZipEntry(this.name))
        FileInputStream(this).use { fis ->
            val buffer = ByteArray(4096)
            var bytesRead: Int
            // read returns the count it filled, or -1 at end of stream; writing only bytesRead
            // bytes means a final 1000-byte chunk doesn't carry 3096 stale bytes from the previous
            // read.
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                zipOut.write(buffer, 0, bytesRead)
            }
        }
        zipOut.closeEntry()
    }
    return byteArrayOutputStream.toByteArray()
}


/**
 * 文件转字节数据
 * @return ByteArray
 */
fun File.file2Bytes(): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    FileInputStream(this).use { fis ->
        val buffer = ByteArray(4096)
        var bytesRead: Int
        while (fis.read(buffer).also { bytesRead = it } != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead)
        }
    }
    val byteArray = byteArrayOutputStream.toByteArray()
    byteArrayOutputStream.close()
    return byteArray
}


/**
 * 传入字节数组并将其写入到指定路径的文件中
 */
fun ByteArray.onByteArray2File(desSaveFilePath: String): File {
    val file = File(desSaveFilePath)
    // outputStream creates or truncates the file and throws if the parent folder is missing, since
    // no folders are made here.
    file.outputStream().use {
        it.write(this@onByteArray2File)
    }
    return file
}


/**
 * 扫描当前文件夹下文件列表
 * @return List<File>
 */
fun File.onReadFolderFileList(): List<File> {
    // listFiles can return null, so both that and a missing or non-folder path give an empty list.
    return if (!this.exists() || !this.isDirectory) emptyList() else
        this.listFiles()?.toList() ?: emptyList()
}


fun File.onReadTextFileDetail(): String {
    if (this.exists()) {
        FileInputStream(this).use {
            val content = StringBuilder()
            BufferedReader(InputStreamReader(it, Charsets.UTF_8), 8 * 1024)
                .use { r ->
                    generateSequence { r.readLine() }.forEach {
                        strLn ->
                        content.append(strLn).append("\n")
                    }
                }
            if (content.isNotEmpty()) {
                // Drops the newline appended after the last line, so a two-line file reads back as
                // the two lines joined by one newline, with any trailing line break not kept.
                content.deleteCharAt(content.lastIndex)
            }
            return content.toString()
        }
    }
    // A missing file gives an empty string, not null.
    return ""
}



suspend fun readFileAsync(filePath: String): File? = withContext(Dispatchers.IO) {
    val file = File(filePath)
    if (file.exists()) file else null
}


suspend fun readTextFileAsync(filePath: String):String ? = withContext(Dispatchers.IO){
    val file = File(filePath)
    if (file.exists()) {
        file.readText()
    } else null
}



suspend fun writeFileAsync(filePath: String, content: String): Boolean = withContext(Dispatchers.IO) {
    val file = File(filePath)
    try {
        // Missing parent folders are created first; if that fails, writeText throws and the catch
        // returns false.
        file.parentFile?.mkdirs()
        file.writeText( content)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
