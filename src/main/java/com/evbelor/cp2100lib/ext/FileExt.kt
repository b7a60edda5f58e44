/*
 * Lists a directory's entries as absolute paths, optionally keeping only names that contain a
 * keyword, and writes bytes into a file at a given offset.
 */
package com.evbelor.cp2100lib.ext

import com.blankj.utilcode.util.LogUtils
import java.io.File
import java.io.RandomAccessFile

object FileExt {

    /**
     * 读取文件夹下的所有文件名
     */
    fun getFilesAllName(path: String): ArrayList<String> {
        val file = File(path)
        val files = file.listFiles()
        val paths = arrayListOf<String>()
        // listFiles returns null when the path is not a readable directory, so an empty list comes
        // back.
        if (files == null) {
            return paths
        }
        files.forEach { aFile ->
            paths.add(aFile.absolutePath)
        }
        return paths
    }

    /**
     * Keeps entries whose name contains keyWord ignoring case, so "LOG" matches "app_log.txt";
     * subdirectories count as entries too.
     */
    fun getFilesAllName(path: String, keyWord: String): ArrayList<String> {
        val file = File(path)
        val files = file.listFiles()
        val paths = arrayListOf<String>()
        if (files == null) {
            return paths
        }
        files.forEach { aFile ->
            val name = aFile.name
            if (name.contains(keyWord, true)) {
                paths.add(aFile.absolutePath)
            }
        }
        return paths
    }



    fun writeFile(path: String, offset: Int, data: ByteArray) {
        try {
            // Mode "rw" creates the file if it is absent, seeking past the end extends it, and use
            // closes the file even when the write throws.
            RandomAccessFile(path, "rw").use { raf ->
                raf.seek(offset.toLong())
                raf.write(data, 0, data.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("${e.message}3333 ")
        }

    }
}
