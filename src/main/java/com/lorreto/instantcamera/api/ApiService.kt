/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and Retrofit builds the
 * implementation at runtime. Each suspend method sends one request; when the return type is a body
 * type, it throws on a non-2xx status instead of returning. The one exception to the shared layout
 * is downloadFile. Its @Url argument replaces the whole address, and @Streaming makes its raw
 * ResponseBody stream as the caller reads it instead of being buffered first. Every other method
 * targets a path starting with "/click/api" and gets its response converted into a BaseResponse
 * wrapper. Because each path starts with a slash, it resolves from the host root, so any path
 * segment in the base URL is dropped.
 */
package com.lorreto.instantcamera.api

import com.lorreto.instantcamera.data.bean.CaptchaInfo
import com.lorreto.instantcamera.data.bean.CheckCaptchaInfo
import com.lorreto.instantcamera.data.bean.ConsumableVersionResponse
import com.lorreto.instantcamera.data.bean.FontInfo
import com.lorreto.instantcamera.data.bean.RequestCaptcha
import com.lorreto.instantcamera.data.bean.StsOssBean
import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.data.net_common.PageData
import com.lorreto.instantcamera.data.net_common.PageDataUserTemplate
import com.lorreto.instantcamera.data.ui_bean.SharePic
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.modulecommon.model.AppVersion
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.CollectLikeBean
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.model.core.FirmwareInfo
import com.lorreto.modulecommon.model.core.FrameOperation
import com.lorreto.modulecommon.model.core.HomeBanner
import com.lorreto.modulecommon.model.core.PaperConfig
import com.lorreto.modulecommon.model.core.Sticker
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 接口
 */
interface ApiService{
    // 下载文件
    @Streaming
    @GET
    suspend fun downloadFile(@Url fileUrl:String):ResponseBody

    /**
     * 验证码
     */
    @GET("/click/api/auth/blockPuzzle/captcha")
     suspend fun blockPuzzleCaptcha():BaseResponse<CaptchaInfo>

    /**
     * 验证验证码
     */
    @POST("/click/api/auth/blockPuzzle/check")
    suspend fun blockPuzzleCheck(@Body dada: JsonObject):BaseResponse<Any>

    /**
     * 验证滑块坐标
     */
    @POST("/click/api/auth/blockPuzzle/verify")
    suspend fun blockPuzzleVerify(@Body dada: JsonObject):BaseResponse<CaptchaInfo>

    /**
     * 获取验证码
     */
    @POST("/click/api/auth/v2/get-captcha")
    suspend fun getCaptcha(@Body  request: RequestCaptcha):BaseResponse<CaptchaInfo>

    /**
     * 校验校验码
     */
    @POST("/click/api/auth/check-captcha")
    suspend fun checkCaptcha(@Body dada: JsonObject):BaseResponse<CheckCaptchaInfo>

    /**
     * 登陆
     */
    @POST("/click/api/user/normal-login")
    suspend fun normalLogin(@Body dada: JsonObject):BaseResponse<UserInfo>

    /**
     * 注册
     */
    @POST("/click/api/user/register")
    suspend fun register(@Body dada: JsonObject):BaseResponse<UserInfo>

    /**
     * 重置密码
     */
    @PUT("/click/api/user/reset-password")
    suspend fun resetPassword(@Body data: JsonObject):BaseResponse<*>

    /**
     * 获取用户信息
     */
    @GET("/click/api/user/temp-use-info")
    suspend fun getUserTempInfo():BaseResponse<UserInfo>

    /**
     * 更新密码
     */
    @POST("/click/api/user/update-password")
    suspend fun updatePassword(@Body data: JsonObject):BaseResponse<Any>

    /**
     * 用户头像
     */
    @GET("/click/api/user-avatar/app/list")
    suspend fun getUserAvatarList():BaseResponse<List<String>>

    /**
     * 更新用户信息
     */
    @PUT("/click/api/user/update-user-info")
    suspend fun updateUserInfo(@Body data: JsonObject):BaseResponse<*>

    /**
     * Sends the avatar as a multipart request in which each element of partList becomes one part
     * exactly as given. The caller must therefore build every MultipartBody.Part with its own form
     * name, filename and media type. The response data is decoded as UserInfo.
     */
    @Multipart
    @POST("/click/api/user/upload-avatar")
    suspend fun uploadAvatar(@Part partList: List<MultipartBody.Part>):BaseResponse<UserInfo>

    /**
     * 登出
     */
    @GET("/click/api/user/logout")
    suspend fun logout():BaseResponse<*>

    /**
     * 注销
     */
    @PUT("/click/api/user/logoff")
    suspend fun logoff():BaseResponse<*>

    /**
     * 获得oss秘钥
     */
    @GET("/click/api/oss/sts")
    suspend fun OSSSts():BaseResponse<StsOssBean>

    /**
     * 获取模版
     */
    @POST("/click/api/template/app-anonymous/list")
    suspend fun getTemplates(@Query("current")current:Int,
                             @Query("size")size: Int,
                             @Query("lang")lang:String,
                             @Body data: JsonObject):BaseResponse<PageData<BeautifyTemplate>>

    /**
     * 获取首页模版
     */
    @POST("/click/api/template/app-anonymous/home/list")
    suspend fun getHomeTemplates(@Query("current")current:Int,
                                 @Query("size")size: Int,
                                 @Query("lang")lang:String,
                                 @Body data: JsonObject):BaseResponse<PageData<BeautifyTemplate>>

    /**
     * 获取滤镜
     */
    @POST("/click/api/lut/app/list")
    suspend fun getFilters(@Query("current")current:Int,
                           @Query("size")size: Int,
                           @Query("lang")lang: String,
                           @Body data: JsonObject):BaseResponse<PageData<FilterOperation>>

    /**
     * 获取画框
     */
    @POST("/click/api/template/app/frame-list")
    suspend fun getFrames(@Query("current")current:Int,
                          @Query("size")size: Int,
                          @Query("lang")lang: String,
                          @Body data: JsonObject):BaseResponse<PageData<FrameOperation>>

    /**
     * 获取模版详情
     */
    @GET("/click/api/template/app-anonymous/query/{tempId}")
    suspend fun getTemplateByID(@Path("tempId")id: Long = 0):BaseResponse<BeautifyTemplate>

    /**
     * 获取贴纸
     */
    @POST("/click/api/template/app/sticker-list")
    suspend fun getSticker(@Query("current")current:Int,
                           @Query("size")size: Int,
                           @Query("lang")lang: String,
                           @Body data: JsonObject):BaseResponse<PageData<Sticker>>

    /**
     * 获取字体列表
     */
    @GET("/click/api/font/app/list")
    suspend fun getFontList():BaseResponse<List<FontInfo>>

    /**
     * 模版点击数
     */
    @GET("/click/api/template/app/click/{id}")
    suspend fun getTempClickNum(@Path ("id")id : Long = 0):BaseResponse<*>


    /**
     * 模版页横幅
     */
    @GET("/click/api/banner/app/get")
    suspend fun getBanners(@Query("lang")lang:String):BaseResponse<List<HomeBanner>>


    /**
     * 点赞
     */
    @GET("/click/api/template/app-use/upvote/{id}")
    suspend fun likeTemplate(@Path("id") platform:Long):BaseResponse<*>

    /**
     * 查看会员信息/查看耗材信息
     */
    @GET("/click/api/consumables/app-anonymous/CP2100/{version}")
    suspend fun getConsumableVersion(@Path("version")version: String = "0"):BaseResponse<ConsumableVersionResponse>


    /**
     * 获取固件版本信息
     */
    @GET("/click/api/firmware/app/last/MCUF")
    suspend fun getFirmwareInfo(
        @Query("lang") lang: String,
        @Query("modelName") modelName: String):BaseResponse<FirmwareInfo>


    /**
     *  OAuth登录
     */
    @POST("/click/api/user/oauth-login")
    suspend fun oAuthLogin(@Body dada: JsonObject): BaseResponse<UserInfo>

    /**
     * 绑定
     */
    @POST("/click/api/user/bind-oauth-user")
    suspend fun bindOAuthUser(@Body data: JsonObject): BaseResponse<*>

    /**
     * 解绑
     */
    @POST("/click/api/user/unbind-oauth-user")
    suspend fun unbindOAuthUser(@Body data: JsonObject): BaseResponse<*>

    /**
     *  OAuth注册
     */
    @POST("/click/api/user/oauth-register")
    suspend fun oAuthRegister(@Body data: JsonObject): BaseResponse<UserInfo>

    /**
     * Uses PUT on set-password, which is a separate endpoint from resetPassword (PUT
     * reset-password) and updatePassword (POST update-password). The star-projected BaseResponse
     * gives callers no typed data. The field names inside the JsonObject body are fixed only by
     * whatever the server expects.
     */
    @PUT("/click/api/user/set-password")
    suspend fun setPassword(@Body data: JsonObject): BaseResponse<*>

    /**
     *  获取APP版本号
     */
    @GET("/click/api/release/app/last/Android")
    suspend fun getAppVersion():BaseResponse<AppVersion>

    /**
     * 获取作者发布的模版
     */
    @POST("/click/api/template/app-anonymous/publish-list")
    suspend fun getAuthorTemplates(@Query("current")current:Int,
                             @Query("size")size: Int,
                             @Query("lang")lang:String,
                             @Body data: JsonObject):BaseResponse<PageDataUserTemplate<BeautifyTemplate>>

    // 删除模版
    @DELETE("/click/api/template/app-use/del/{id}")
    suspend fun deleteTemplate(@Path("id")id:Long=0):BaseResponse<*>
    /**
     * 收藏/取消收藏(模版详情)
     */
    @GET("/click/api/template/app-use/favorite/{id}")
    suspend fun collectTemp(@Path("id")id:Long=0):BaseResponse<CollectLikeBean>
    /**
     * 点赞(模版详情)
     */
    @GET("/click/api/template/app-use/upvote/{id}")
    suspend fun likeTemp(@Path("id")id:Long=0):BaseResponse<CollectLikeBean>

    /**
     * The paged list calls share the current, size and lang query parameters, and all the others
     * also carry a JsonObject body. This GET sends no body, so no filter can be passed. Its page
     * comes back as PageData, not the PageDataUserTemplate that getAuthorTemplates returns.
     */
    @GET("/click/api/template/app-my/favorite-list")
    suspend fun getMyCollectTemplates(@Query("current")current:Int,
                                      @Query("size")size: Int,
                                      @Query("lang")lang:String):BaseResponse<PageData<BeautifyTemplate>>

    @PUT("/click/api/user/bind-receive-mode")
    suspend fun bindReceiveMode(@Body data: JsonObject):BaseResponse<UserInfo>

    /**
     * Has the same JsonObject-in, UserInfo-out shape as bindReceiveMode, and both use PUT. Only
     * the path differs, so which of the two is called rests entirely with the caller. The response
     * data is decoded as UserInfo.
     */
    @PUT("/click/api/user/change-receive-mode")
    suspend fun changeReceiveMode(@Body data: JsonObject):BaseResponse<UserInfo>

    /**
     * 使用模版
     */
    @GET("/click/api/template/app/use/{id}")
    suspend fun useTemplate(@Path("id")id:Long):BaseResponse<*>
    /**
     * Targets the plural "favorites/{id}" path, which is distinct from the "favorite/{id}" path of
     * collectTemp, and returns an untyped BaseResponse. The Long argument fills the {id} segment
     * whatever its parameter is called. Likewise, likeTemplate and likeTemp both hit
     * "app-use/upvote/{id}" and differ only in how the response data is typed.
     */
    @GET("/click/api/template/app-use/favorites/{id}")
    suspend fun collectTemplate(@Path("id")platform:Long):BaseResponse<*>
    /**
     * 获取模版包装信息列表
     */
    @POST("/click/api/template/app/org-img-list")
    suspend fun getTemplatePics(@Query("current")current:Int,
                           @Query("size")size: Int,
                           @Query("lang")lang: String,
                           @Body data: JsonObject):BaseResponse<PageData<SharePic>>

    /**
     * 获取相纸配置列表
     */
    @GET("/click/api/paper/app-anonymous/list")
    suspend fun getPaperConfigList(
        @Query("modelName") modelName: String? = null,
        @Query("paperType") paperType: Int? = null
    ): BaseResponse<List<PaperConfig>>

    /**
     * 日志上传
     */
    @GET("/click/api/log/start-log")
    suspend fun startLog(@Query("machineId")machineId:String,@Query("equipmentName")equipmentName:String):BaseResponse<Unit>

    /**
     * Posts the template as a JsonObject to the save endpoint and keeps the response data as a raw
     * Gson JsonElement instead of a typed bean. The caller must check whether that element is an
     * object, array or primitive before reading any values from it.
     */
    @POST("/click/api/template/app-my/save")
    suspend fun uploadTemplate(@Body data: JsonObject): BaseResponse<JsonElement>

    /*相机信息上传*/
    @GET("/click/api/log/app/cam-active/{camId}")
    suspend fun cameraConnectRecord(@Path("camId")camId:String):BaseResponse<*>
}
