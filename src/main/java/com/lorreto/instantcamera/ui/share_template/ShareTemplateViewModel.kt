/*
 * Builds a shareable copy of the current beauty template from on/off switches and form fields,
 * then uploads it. uploadTemplateStep1 sends the preview image to OSS, then the LUT file through
 * uploadLutFile when a path is given, then calls uploadTemplateStep2. Step 2 posts a JSON body
 * built from generateShareTemplate through request. Outcomes come back through the caller's
 * success and fail callbacks and through uploadResult and sensitiveWordsLs. Creating the view
 * model also loads the share picture list into sharePicLs.
 */
package com.lorreto.instantcamera.ui.share_template

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.data.constant.Key
import com.lorreto.instantcamera.data.ui_bean.SharePic
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.oss.BaseGetOssUtil
import com.lorreto.instantcamera.oss.UploadOssUtil
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.delay
import java.io.File

/**
 * 分享模板 ViewModel
 * 从Constant.currentTemplate获取数据
 */
class ShareTemplateViewModel : CommonViewModel() {

    // 当前模板数据
    var currentTemplate: BeautifyTemplate? = Constant.currentTemplate?.copy()
    /**
     * Read only in uploadTemplateStep2 for orgImgId; this class never sets it, so it stays null
     * unless assigned from outside.
     */
    var currentSharePic: SharePic? = null

    // 各组件的启用状态 LiveData
    val shareFilter = MutableLiveData(currentTemplate?.lutFile != null)
    /**
     * Each switch starts on only when the copied template already has that effect.
     */
    val shareFrame = MutableLiveData(currentTemplate?.frame != null)
    /**
     * An empty sticker list starts the switch off, the same as a null list.
     */
    val shareSticker = MutableLiveData(currentTemplate?.stickerList?.isNotEmpty() == true)

    // 模板信息编辑
    val templateName = MutableLiveData<String>()
    /**
     * Unlike templateName this starts as an empty string, though both fall back to "" wherever
     * they are read.
     */
    val templateDescription = MutableLiveData("")

    // 标签相关 - 支持多个标签
    val tags = MutableLiveData<List<String>>(emptyList())

    // 预览相关
    private val _previewBitmap = MutableLiveData<Bitmap>()
    val previewBitmap: MutableLiveData<Bitmap> get() = _previewBitmap // set by the activity's preview render

    // 上传结果
    private val _uploadResult = MutableLiveData<Result<String>>()
    /**
     * Posted only by uploadTemplateStep2. A 403 rejection posts nothing here and goes to the fail
     * callback instead.
     */
    val uploadResult: LiveData<Result<String>> get() = _uploadResult

    /**
     * Replaced only when a getSharePics response has status true; a failed or rejected load keeps
     * the previous list.
     */
    private val _sharePicLs = MutableLiveData<List<SharePic>>(emptyList())
    val sharePicLs: LiveData<List<SharePic>> get() = _sharePicLs

    // 敏感词数据
    private val _sensitiveWords = MutableLiveData<List<String>>(emptyList())
    /**
     * Filled by handleSensitiveWords after a 403 upload response, or reset to empty if parsing
     * fails.
     */
    val sensitiveWordsLs: LiveData<List<String>> = _sensitiveWords


    /**
     * Uses the defaults: page 1, up to 9999 records, the app's current language.
     */
    init {
        // 初始化时加载分享图片列表
        getSharePics()
    }

    /**
     * 生成分享模板，根据开关状态应用效果
     */
    fun generateShareTemplate(): BeautifyTemplate {
        // With no current template a default-constructed BeautifyTemplate is returned, so callers
        // always get a value.
        val template = currentTemplate ?: return BeautifyTemplate()

        // A switch that is off drops its effect even if the template has one. For example,
        // shareFrame false gives frame null. Tags are put into a new mutable list.
        return template.copy(
            templateName = templateName.value ?: "",
            // 根据开关状态决定是否包含效果
            lutFile = if (shareFilter.value == true) template.lutFile else null,
            frame = if (shareFrame.value == true) template.frame else null,
            stickerList = if (shareSticker.value == true) template.stickerList else null,
            summary = templateDescription.value ?: "",
            templateTag = (tags.value ?: emptyList()).toMutableList()
        )
    }

    /**
     * The first lambda makes the call, the second handles the response, and the third only logs a
     * failure, leaving sharePicLs as it was.
     */
    fun getSharePics(current: Int = 1, size: Int = 9999, lang: String = MineApp.instance().getCurrentLanguage()) = request({
        RetrofitManager.service.getTemplatePics(current, size, lang, buildJsonRequest())
    }, { resp ->
        if (resp.status) {
            _sharePicLs.value = resp.data.records
        }

    }, { e ->
        LogUtils.e("请求失败：$e")
    })

    /**
     * Sent as the request body together with the paging and language parameters.
     */
    internal fun buildJsonRequest(): JsonObject {
        val json = JsonObject()
        json.addProperty("fileType", "template-org-img")
        json.addProperty("status", 1)
        return json
    }


    /**
     * Fetches the OSS config, then uploads under upload_common_releaseUrl plus
     * "lut/lut-<millis>.cube". Success passes the returned URL, or "" if it is null. Any other
     * upload state reports code -1, and a config failure passes its own code and message through.
     */
    fun uploadLutFile(
        lutFile: File,
        onSuccess: (String) -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        BaseGetOssUtil.instance.getOss({ ossBean, oss ->
            val name = "lut-${System.currentTimeMillis()}.cube"
            val objectKey = Key.upload_common_releaseUrl + "lut/$name"

            UploadOssUtil.instance.uploadFile2Oss(lutFile, objectKey)

            { state, url, msg ->

                when (state) {
                    com.lorreto.instantcamera.recordlog.UploadState.Success -> {
                        onSuccess(url ?: "")
                    }

                    else -> {
                        onFailure(-1, msg ?: "")
                    }
                }
            }
        }, { code, msg ->
            onFailure(code, msg)
        })
    }


    // 上传模板信息到服务
    fun uploadTemplateStep1(
        previewFile: File,
        lutFilePath: String? = null,
        success: (BeautifyTemplate) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        // A null path skips the LUT upload, and step 2 then gets a null LUT URL.
        val lutFile: File? = lutFilePath?.let { File(it) }

        val time = System.currentTimeMillis()
        val displayImgName = "template_preview_${time}.jpg"
        // Serves both as the OSS object key and as the fallback URL when the upload reports a null
        // url.
        val displayImgUrl = Key.upload_common_releaseUrl + "template/$displayImgName"

        BaseGetOssUtil.instance.getOss({ ossBean, oss ->
            UploadOssUtil.instance.uploadFile2Oss(previewFile, displayImgUrl)
            { state, url, msg ->
                when (state) {
                    com.lorreto.instantcamera.recordlog.UploadState.Success -> {
                        // The order is preview first, then LUT, then step 2, because step 2 needs
                        // both URLs. A LUT failure keeps its own code, while a preview failure
                        // reports -1 with a prefixed message.
                        if (lutFile != null) {
                            uploadLutFile(lutFile, { finalUrl ->
                                uploadTemplateStep2(success, fail, url ?: displayImgUrl, finalUrl)
                            }, { code, msg ->
                                fail(code, msg)
                            })
                        } else {
                            uploadTemplateStep2(success, fail, url ?: displayImgUrl, null)
                        }
                    }

                    else -> {
                        fail(-1, "图片上传OSS失败: $msg")
                    }
                }
            }
        }, { code, msg ->
            fail(code, "获取OSS配置失败: $msg")
        })
    }

    fun uploadTemplateStep2(
        success: (BeautifyTemplate) -> Unit,
        fail: (Int, String) -> Unit,
        url: String?,
        lutFileUrl: String?

    ) {
        // Built before the request, so the switch states at this moment decide which effects are
        // sent.
        val newTemplate = generateShareTemplate()

        request({
            val json = JsonObject().apply {
                addProperty("templateName", templateName.value ?: "")
                addProperty("summary", templateDescription.value ?: "")
                addProperty("templateDisplayImgUrl", url)

                addProperty("orgImgId", currentSharePic?.orgImgId)

                // Both lutFileUrl and lutId can be sent: the first when a LUT file was uploaded,
                // the second when the filter switch is on and the template has a lutFile.
                lutFileUrl?.let {
                    addProperty("lutFileUrl", it)
                }

                newTemplate.lutFile?.let {
                    addProperty("lutId", it.lutId)
                }

                // A null or empty tag list leaves templateTag out of the body.
                tags.value?.takeIf { it.isNotEmpty() }?.let { tagList ->
                    val jsonArray = JsonArray()
                    tagList.forEach { jsonArray.add(it) }
                    add("templateTag", jsonArray)
                }

                // A frame is sent only when frameId and localId both differ from -1, with null
                // counted as -1. For example, frameId 5 with localId -1 omits the frame and clears
                // newTemplate.frame.
                val frameId = newTemplate.frame?.frameId ?: -1L
                if (frameId != -1L) {
                    val localId = newTemplate.frame?.localId ?: -1L
                    if (localId != -1L) {
                        newTemplate.frame?.let { f ->
                            val frameObj = JsonObject().apply {
                                addProperty("frameId", f.frameId)
                                add("framePosition", JsonObject().apply {
                                    addProperty("x", f.framePosition.x)
                                    addProperty("y", f.framePosition.y)
                                    addProperty("scale", f.framePosition.scale)
                                    addProperty("rotate", f.framePosition.rotate)
                                    addProperty("opacity", f.framePosition.opacity)
                                })
                            }
                            add("frame", frameObj)
                        }
                    } else {
                        newTemplate.frame = null
                    }

                } else {
                    newTemplate.frame = null
                }

                // Each sticker sends stickerFileId only when it is non-null, plus its position
                // fields and sortNum. A null or empty list omits stickerList.
                newTemplate.stickerList?.takeIf { it.isNotEmpty() }?.let { list ->
                    val stickerArray = JsonArray()

                    list.forEach { sticker ->
                        val stickerObj = JsonObject().apply {
                            sticker.stickerFileId?.let {
                                addProperty("stickerFileId", it)
                            }
                            add("stickerPosition", JsonObject().apply {
                                addProperty("x", sticker.stickerPosition.x)
                                addProperty("y", sticker.stickerPosition.y)
                                addProperty("scale", sticker.stickerPosition.scale)
                                addProperty("rotate", sticker.stickerPosition.rotate)
                                addProperty("opacity", sticker.stickerPosition.opacity)
                            })
                            addProperty("sortNum", sticker.sortNum)
                        }
                        stickerArray.add(stickerObj)
                    }

                    add("stickerList", stickerArray)
                }
            }

            RetrofitManager.service.uploadTemplate(json)

        }, { resp ->
            DxUILoadingDialog.dismissGlobal()
            // The loading dialog is dismissed on both the response and the error path. Status true
            // shows a toast, posts success and hands the parsed template to success. Code 403 goes
            // to fail. Any other rejection is reported only through uploadResult.
            if (resp.status) {
                val successMsg =
                    MineApp.instance().getString(R.string.template_up_success)
                DxUIToast.showLong(successMsg)
                _uploadResult.postValue(Result.success(resp.msg ?: "上传成功"))
                try {
                    val gson = Gson()
                    // Any exception while parsing resp.data is only logged, so success is not
                    // invoked even though uploadResult already holds a success.
                    val upload = gson.fromJson(resp.data, BeautifyTemplate::class.java)
                    success.invoke(upload)
                } catch (e: Exception) {
                    LogUtils.e("解析模板成功数据失败: $e")
                }
            } else if (resp.code == 403) {
                handleSensitiveWords(resp.data)
                fail(resp.code, resp.msg ?: "包含敏感词")
            } else {
                _uploadResult.postValue(Result.failure(Exception(resp.msg ?: "上传失败")))
            }

        }, { e ->
            LogUtils.e("上传失败: $e")
            // A request error posts the exception itself as the failure.
            DxUILoadingDialog.dismissGlobal()
            _uploadResult.postValue(Result.failure(e))
        })
    }

    /**
     * Acts only when data is a JsonElement holding an object with a "sensitiveWords" array. For
     * example, {"sensitiveWords":["a","b"]} posts ["a","b"]. Data of any other type is ignored, a
     * missing field is only logged, and a non-object or non-string element lands in the catch,
     * which posts an empty list.
     */
    private fun handleSensitiveWords(data: Any?) {
        try {
            if (data is JsonElement) {
                val jsonObject = data.asJsonObject
                if (jsonObject.has("sensitiveWords")) {
                    val sensitiveWordsArray = jsonObject.getAsJsonArray("sensitiveWords")
                    val sensitiveWordsList = mutableListOf<String>()
                    sensitiveWordsArray?.forEach { element ->
                        sensitiveWordsList.add(element.asString)
                    }

                    _sensitiveWords.postValue(sensitiveWordsList)

                    LogUtils.d("解析到的敏感词: $sensitiveWordsList")
                } else {
                    LogUtils.e("返回数据中不包含 sensitiveWords 字段")
                }
            }
        } catch (e: Exception) {
            LogUtils.e("解析敏感词失败: ${e.message}")
            _sensitiveWords.postValue(emptyList())
        }
    }


    /**
     * 模拟模板上传过程
     */
    private suspend fun simulateTemplateUpload(
        template: BeautifyTemplate,
        previewBitmap: Bitmap
    ): String {
        val templateId = template.localId
        val templateName = template.templateName
        // Absent fields print as "无", and a null sticker list counts as 0 stickers.
        val description = template.summary ?: "无"
        val templateTags = template.templateTag?.joinToString() ?: "无"
        val lutInfo = template.lutFile?.toString() ?: "无"
        val adjustmentInfo = template.colorAdjustment?.toString() ?: "无"
        val frameInfo = template.frame?.toString() ?: "无"
        val stickerCount = template.stickerList?.size ?: 0
        val bitmapInfo = "${previewBitmap.width}x${previewBitmap.height}"

        System.out.println(
            """
        |==== 正在上传模板 ====
        |ID: $templateId
        |名称: $templateName
        |描述: $description
        |标签: $templateTags
        |---- 效果配置 ----
        |滤镜: $lutInfo
        |调色: $adjustmentInfo
        |相框: $frameInfo
        |贴纸数量: $stickerCount
        |预览图尺寸: $bitmapInfo
        |===================
        """.trimMargin()
        )
        // Suspends for 1500 ms before returning a URL that ends with the template's localId.
        delay(1500)
        val templateUrl = "https://template.share.com/${template.localId}"
        return templateUrl;

    }

}
