/*
 * Wraps Glide's cache operations behind one object. Memory clearing runs on the caller's thread,
 * while disk clearing and the per-URL file lookup each start a new IO coroutine and report their
 * result on the main thread through a callback. clearAllCache clears memory first and then starts
 * the disk clear. Cache size is the sum of the file lengths under the directory that getCacheDir
 * picks.
 */
package com.lorreto.modulecommon.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Glide缓存管理工具类
 * 提供缓存清除、缓存大小获取等功能
 */
object GlideCacheHelper {

    /**
     * 清除所有Glide缓存（内存缓存 + 磁盘缓存）
     * @param context 上下文
     * @param callback 清除结果回调（true=成功，false=失败）
     */
    fun clearAllCache(context: Context, callback: (Boolean) -> Unit = {}) {
        // 先清除内存缓存
        clearMemoryCache(context)
        // 再清除磁盘缓存（需要在子线程中执行）
        clearDiskCache(context, callback)
    }

    /**
     * 清除磁盘缓存
     * @param context 上下文
     * @param callback 清除结果回调
     */
    fun clearDiskCache(context: Context, callback: (Boolean) -> Unit = {}) {
        // A new scope is created for each call and is not tied to any lifecycle; Glide's
        // clearDiskCache blocks, so it runs on IO rather than the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Glide.get(context).clearDiskCache()
                withContext(Dispatchers.Main) {
                    callback(true)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(false)
                }
            }
        }
    }

    /**
     * 清除内存缓存
     * @param context 上下文
     */
    fun clearMemoryCache(context: Context) {
        // Glide requires clearMemory on the main thread, so callers must call this (and
        // clearAllCache) from there.
        Glide.get(context).clearMemory()
    }

    /**
     * 获取Glide缓存目录
     * @param context 上下文
     * @return 缓存目录
     */
    fun getCacheDir(context: Context): File {
        // 优先使用Glide提供的缓存目录，如果为null则使用自定义的缓存目录
        return Glide.getPhotoCacheDir(context) 
            ?: context.cacheDir.resolve("glide_cache")
    }

    /**
     * 获取缓存目录下的所有文件大小
     * @param context 上下文
     * @return 缓存总大小（字节）
     */
    fun getCacheSize(context: Context): Long {
        val cacheDir = getCacheDir(context)
        // walkTopDown also visits nested subdirectories, and only regular files are summed, so a
        // missing directory gives 0.
        return cacheDir.walkTopDown()
            .filter { it.isFile }
            .map { it.length() }
            .sum()
    }

    /**
     * 获取指定图片的缓存文件
     * @param context 上下文
     * @param url 图片URL
     * @param callback 结果回调（失败时为null）
     */
    fun getImageCacheFile(context: Context, url: String, callback: (File?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            var futureTarget: FutureTarget<File>? = null
            try {
                // 通过Glide获取图片对应的文件
                futureTarget = Glide.with(context)
                    .asFile()
                    .load(url)
                    .submit()
                // get() blocks this IO thread until Glide returns the file or fails; a failure
                // throws, and the catch reports null.
                val cachedFile = futureTarget.get()
                
                withContext(Dispatchers.Main) {
                    callback(cachedFile)
                }

                // 加载完成后释放该target
                Glide.with(context).clear(futureTarget)
            } catch (e: Exception) {
                // futureTarget is still null if submit() itself threw, so there is nothing to
                // release.
                futureTarget?.let { Glide.with(context).clear(it) }
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }
}
