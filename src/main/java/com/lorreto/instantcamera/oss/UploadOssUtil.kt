/*
 * Uploads bytes, files and bitmaps to object storage through the OSS SDK and reports each outcome
 * through callbacks instead of return values. The public entry points first obtain a client from
 * BaseGetOssUtil.getOss. They then pass it to a helper that builds a PutObjectRequest for a fixed
 * bucket and calls the blocking putObject. Each helper then calls a success callback with the
 * fixed host prefix plus the object key, or a failure callback with the exception text. The
 * helpers hold no per-upload state, and callers reach them through the shared instance.
 */
package com.lorreto.instantcamera.oss

import android.graphics.Bitmap

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lorreto.instantcamera.data.constant.Key
import com.lorreto.instantcamera.ktx.compressFile2Bytes
import com.lorreto.instantcamera.ktx.file2Bytes
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.recordlog.UploadState
import com.lorreto.instantcamera.utils.ToolUtil
import com.lorreto.instantcamera.utils.UserInfoUtil

import kotlinx.coroutines.TimeoutCancellationException

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeoutException

class UploadOssUtil {
    /**
     * Log tag used by the crash-log and image entry points; the helpers log under "ETag" instead.
     */
    private val TAG = "UploadOssUtil"

    companion object {
        /**
         * Created once, on first access; SYNCHRONIZED makes concurrent first accesses share the
         * same object.
         */
        val instance: UploadOssUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UploadOssUtil()
        }
    }


    /**
     * Uploads a string as an object whose key is url. Only ClientException and ServiceException
     * are turned into onReqFailCallback(0, …); any other exception propagates to the caller.
     */
    private fun onOSSUploadData(
        oss: OSSClient,
        jsonData: String,
        url: String,
        onReqFinishBlock: () -> Unit,
        onReqFailCallback: (code: Int, errorMsg: String) -> Unit
    ) {
        try {
            // Kotlin's toByteArray() encodes with UTF-8 by default.
            val ossData = jsonData.toByteArray()
            val put: PutObjectRequest = PutObjectRequest("ossapp2023", url, ossData)
            //同步操作会阻塞住线程(当然你可以丢进线程池里让它自己去跑) 异步需要回调
            oss.putObject(put)
            // Runs only after putObject returns, since the call is synchronous.
            onReqFinishBlock.invoke()
        } catch (e: ClientException) {
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: ServiceException) {
            onReqFailCallback.invoke(0, e.toString())
        }
    }

    /**
     * 文件上传最终完成的 url
     */
    fun onOSSUploadFile(
        oss: OSSClient,
        localFile: File,
        url: String,
        isZip: Boolean = false,
        onUploadFinish: (url: String) -> Unit,
        onReqFailCallback: (code: Int, errorMsg: String) -> Unit
    ) {
        //上传服务端地址
        var serviceUrlPath = url
        // The compressed payload gets a ".zip" suffix on its key, e.g. url "logs/a.txt" becomes
        // "logs/a.txt.zip".
        if (isZip) {
            serviceUrlPath += ".zip"
        }
        val uploadImageFinishPath = "https://files.cdn.example/$serviceUrlPath"
        // Reading or compressing happens before the try block, so an exception here is not routed
        // to onReqFailCallback.
        val ossFileBytes =
            if (isZip) {
                //压缩上传
                localFile.compressFile2Bytes()
            } else {
                localFile.file2Bytes()
            }
        val put: PutObjectRequest =
            PutObjectRequest("ossapp2023", serviceUrlPath, ossFileBytes)
        try {
            //同步操作会阻塞住线程(当然你可以丢进线程池里让它自己去跑) 异步需要回调
            oss.putObject(put)

            // onUploadFinish runs on the thread that called this method, after the upload
            // completes.
            onUploadFinish.invoke(uploadImageFinishPath)
        } catch (e: ClientException) {
            // 客户端异常
            logD("ETag", "客户端异常：ClientException")
            // Every failure branch reports code 0, so callers can tell failures apart only by the
            // message text.
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: ServiceException) {
            // 服务端异常。
            logD("ETag", "服务端异常：ServiceException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: TimeoutCancellationException) {
            //协程超时异常
            logD("ETag", "超时异常：TimeoutCancellationException")
            onReqFailCallback.invoke(0, e.toString())

        } catch (e: TimeoutException) {//超时异常
            logD("ETag", "超时异常：TimeoutException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: Exception) {
            //其他异常
            logD("ETag", "其他异常：Exception")
            // Catches anything not matched by the more specific branches above, so the failure
            // callback also fires for runtime errors thrown inside the try.
            onReqFailCallback.invoke(0, e.toString())
        }
    }

    /**
     * 文件上传最终完成的 url
     */
    private fun onOSSUploadFilePath(
        oss: OSSClient,
        localFilePath: String,
        url: String,
        onUploadFinish: (url: String) -> Unit,
        onReqFailCallback: (code: Int, errorMsg: String) -> Unit
    ) {
        // Building the request is inside the try here, so any exception from it also reaches
        // onReqFailCallback.
        try {
            //上传服务端地址
            val serviceUrlPath = url
            val uploadImageFinishPath = "https://files.cdn.example/$serviceUrlPath"

            //创建上传请求
            val put = PutObjectRequest(
                "ossapp2023",
                serviceUrlPath,
                localFilePath,
            )

            //上传文件
            oss.putObject(put)
            // The reported URL uses url unchanged; no suffix is added as in onOSSUploadFile.
            onUploadFinish.invoke(uploadImageFinishPath)
        } catch (e: ClientException) {
            // 客户端异常
            logD("ETag", "客户端异常：ClientException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: ServiceException) {
            // 服务端异常。
            logD("ETag", "服务端异常：ServiceException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: TimeoutCancellationException) {
            //协程超时异常
            logD("ETag", "超时异常：TimeoutCancellationException")
            onReqFailCallback.invoke(0, e.toString())

        } catch (e: TimeoutException) {//超时异常
            logD("ETag", "超时异常：TimeoutException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: Exception) {
            //其他异常
            logD("ETag", "其他异常：Exception")
            onReqFailCallback.invoke(0, e.toString())
        }
    }

    fun onOSSUploadImageFile(
        oss: OSSClient,
        localFile: File,
        url: String,
        onUploadFinish: (url: String) -> Unit,
        onReqFailCallback: (code: Int, errorMsg: String) -> Unit
    ) {
        //注意路径
        val uploadImageFinishPath = "https://files.cdn.example/$url"
        // The whole file is read into memory before the request is built, outside the try block.
        val fileUploadBytes = localFile.file2Bytes()
        val put: PutObjectRequest = PutObjectRequest("ossapp2023", url, fileUploadBytes)
        try {
            //同步操作会阻塞住线程(当然你可以丢进线程池里让它自己去跑) 异步需要回调
            oss.putObject(put)
            // Unlike uploadBitmapBytes, this request sets no metadata, so content type and cache
            // headers are left to the SDK and service defaults.
            onUploadFinish.invoke(uploadImageFinishPath)
        } catch (e: ClientException) {
            // 客户端异常
            logD("ETag", "客户端异常：ClientException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: ServiceException) {
            // 服务端异常。
            logD("ETag", "服务端异常：ServiceException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: TimeoutCancellationException) {
            //协程超时异常
            logD("ETag", "超时异常：TimeoutCancellationException")
            onReqFailCallback.invoke(0, e.toString())

        } catch (e: TimeoutException) {//超时异常
            logD("ETag", "超时异常：TimeoutException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: Exception) {
            //其他异常
            logD("ETag", "其他异常：Exception")
            onReqFailCallback.invoke(0, e.toString())
        }
    }

    /**
     * The default fileName is evaluated on each call, so two calls without a name get different
     * timestamps unless they fall in the same millisecond.
     */
    fun uploadBitmap2Oss(
        bitmap: Bitmap,
        fileName: String = "image-${System.currentTimeMillis()}.jpg",
        onUploadFinish: (UploadState, String?, error: String?) -> Unit
    ) {
        val baos = ByteArrayOutputStream()
        // Encodes the bitmap to JPEG at quality 85 before any network work, so the lambda below
        // captures only the finished bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)
        val bytes: ByteArray = baos.toByteArray()

        // Failure to get a client and failure of the upload both become UploadState.Fail with a
        // null URL; on success the third argument is the fixed string "success".
        BaseGetOssUtil.instance.getOss(onRequestFinish = { _ , oss ->
            val file: String = Key.upload_common_releaseUrl + "image/" + fileName
            uploadBitmapBytes(oss, bytes, file, onUploadFinish = { url ->
                onUploadFinish.invoke(UploadState.Success, url, "success")
            }, onReqFailCallback = { _, errorMessage ->
                onUploadFinish.invoke(UploadState.Fail, null, errorMessage)
            })
        },
            onReqFailCallback = { _, errorMessage ->
                onUploadFinish.invoke(UploadState.Fail, null, errorMessage)
            })
    }


    /**
     * Uploads an in-memory byte array under key url with JPEG metadata, then reports the prefixed
     * URL.
     */
    fun uploadBitmapBytes(
        oss: OSSClient,
        bytes: ByteArray,
        url: String,
        onUploadFinish: (url: String) -> Unit,
        onReqFailCallback: (code: Int, errorMsg: String) -> Unit
    ) {
        try {
            //注意路径
            val uploadImageFinishPath = "https://files.cdn.example/$url"

            //创建OSS上传请求 设置content-type
            val put = PutObjectRequest("ossapp2023", url, bytes).apply {
                // Attached to the request before putObject, so the stored object carries these
                // headers.
                metadata = ObjectMetadata().apply {
                    contentType = "image/jpeg"
                    // max-age is in seconds: 2,592,000 s is 30 days of caching.
                    cacheControl = "max-age=2592000"
                }
            }

            //同步操作会阻塞住线程(当然你可以丢进线程池里让它自己去跑) 异步需要回调
            oss.putObject(put)
            onUploadFinish.invoke(uploadImageFinishPath)
        } catch (e: ClientException) {
            // 客户端异常
            logD("ETag", "客户端异常：ClientException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: ServiceException) {
            // 服务端异常。
            logD("ETag", "服务端异常：ServiceException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: TimeoutCancellationException) {
            //协程超时异常
            logD("ETag", "超时异常：TimeoutCancellationException")
            onReqFailCallback.invoke(0, e.toString())

        } catch (e: TimeoutException) {//超时异常
            logD("ETag", "超时异常：TimeoutException")
            onReqFailCallback.invoke(0, e.toString())
        } catch (e: Exception) {
            //其他异常
            logD("ETag", "其他异常：Exception")
            onReqFailCallback.invoke(0, e.toString())
        }
    }


    /**
     * Uploads a crash record file in compressed form, under a key built from the date, the device
     * brand and id, and the file name.
     */
    fun upAppCrashLog2OssService(
        crashRecordFile: File,
        onUploadFinish: (UploadState, url: String?) -> Unit
    ) {
        // A missing file short-circuits without requesting a client; the second argument then
        // holds a message, not a URL.
        if (!crashRecordFile.exists()) {
            //崩溃日志不存在
            onUploadFinish.invoke(UploadState.NotExist, "日志路径不存在,退出上传crash")
            return
        }

        // Key example: brand "X", device id "42", file "crash.txt" gives file name
        // "CrashLog-X-42-crash.txt" under the dated android folder, and ".zip" is appended by
        // onOSSUploadFile.
        BaseGetOssUtil.instance.getOss(onRequestFinish = { data, oss ->
            //服务端路径 日期+品牌+设备id+原文件名
            val today = ToolUtil.todayDate
            val deviceId = UserInfoUtil.getMineDeviceId()
            val deviceBrand = UserInfoUtil.getMineBrandByModel()
            val localFileName = crashRecordFile.name
            val fileName = "CrashLog-$deviceBrand-$deviceId-$localFileName"
            val crashUrl = "fa121544dsad/click/app-log/$today/android/$fileName"
            onOSSUploadFile(oss, crashRecordFile, crashUrl, true,
                onUploadFinish = { url: String ->
                    onUploadFinish.invoke(UploadState.Success, url)
                }, onReqFailCallback = { code, errorMessage ->
                    onUploadFinish.invoke(UploadState.Fail, errorMessage)
                })

            logD(
                TAG,
                "${Thread.currentThread().name},finish update crash Log update url:$crashUrl"
            )

        }, onReqFailCallback = { code, errorMessage ->
            onUploadFinish.invoke(UploadState.Fail, errorMessage)
        })
    }


    /**
     * 上传文件
     */
    fun uploadFile2Oss(
        file: File,
        url: String,
        onUploadFinish: (UploadState, url: String?, error: String?) -> Unit
    ) {
        // Uploads the file uncompressed (isZip false), so the stored key is exactly url.
        BaseGetOssUtil.instance.getOss(onRequestFinish = { data, oss ->
            onOSSUploadFile(
                oss,
                file,
                url,
                false,
                onUploadFinish = { realFilePath ->
                    onUploadFinish.invoke(UploadState.Success, realFilePath, "success")
                },
                onReqFailCallback = { flag, errorMsg ->
                    onUploadFinish.invoke(UploadState.Fail, null, errorMsg)
                },
            )
        }, onReqFailCallback = { code, message ->
            onUploadFinish.invoke(UploadState.Fail, null, message)
        })
    }

    /**
     * Stores the image under the common release prefix with "image/image-" before the local file
     * name, e.g. "photo.jpg" becomes "…image/image-photo.jpg".
     */
    fun uploadImage2Oss(
        imageFile: File,
        onUploadFinish: (UploadState, url: String?, error: String?) -> Unit
    ) {
        // On failure this reports an empty string rather than null for the URL, unlike
        // uploadFile2Oss and uploadBitmap2Oss.
        BaseGetOssUtil.instance.getOss(onRequestFinish = { data, oss ->
            val serviceUrlPath =
                Key.upload_common_releaseUrl + "image/" + "image-" + imageFile.name
            onOSSUploadImageFile(
                oss,
                imageFile,
                serviceUrlPath,
                onUploadFinish = { realFilePath ->
                    onUploadFinish.invoke(UploadState.Success, realFilePath, "success")
                },
                onReqFailCallback = { flag, errorMsg ->
                    onUploadFinish.invoke(UploadState.Fail, "", errorMsg)
                },
            )
            logD(
                TAG,
                "${Thread.currentThread().name},finish update crash Log update url:$serviceUrlPath"
            )
        }, onReqFailCallback = { code, errorMessage ->
            onUploadFinish.invoke(UploadState.Fail, "", errorMessage)
        })

    }


}
