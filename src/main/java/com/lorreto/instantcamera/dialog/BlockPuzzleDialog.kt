/*
 * A slider-puzzle captcha dialog that requests a puzzle from UserViewModel, shows it in a
 * DragImageView and sends the drag distance back for checking. Results are not read here but are
 * pushed in from outside through setBlockPuzzleCaptchaResult and setBlockPuzzleCheckResult, which
 * must run after onCreate because they touch dragView. A captcha result stores the token and
 * secret key used by later checks and enables sliding. A successful check passes the response data
 * to onCheck and closes the dialog after 1.5 s. Both success and failure request a fresh puzzle.
 */
package com.lorreto.instantcamera.dialog

import android.view.View
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.CaptchaInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.ToolUtil
import com.lorreto.instantcamera.utils.image.ImageUtil
import com.lorreto.instantcamera.view.DragImageView

class BlockPuzzleDialog constructor(
    context: Context,
    private val loginVM: UserViewModel,
    private val onCheck: ((String) -> Unit)? = null,
) : Dialog(context, R.style.dialog) {

    private var baseImageBase64: String? = null
    private var slideImageBase64: String? = null
    private var token: String? = null
    private var key: String? = null

    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        this.setContentView(R.layout.dialog_block_puzzle)
        window?.let { dialogWindow ->
            dialogWindow.setGravity(Gravity.CENTER)
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val defaultDisplay: Display = dialogWindow.windowManager.defaultDisplay
            val attributes: WindowManager.LayoutParams = dialogWindow.attributes
            // Overrides the MATCH_PARENT width just set with 90% of the display, e.g. 1080 px
            // becomes 972 px.
            attributes.width = defaultDisplay.width * 9 / 10
            dialogWindow.attributes = attributes
        }
        // Only the close button or a successful check dismisses the dialog, not a tap outside.
        setCanceledOnTouchOutside(false)
    }

    private lateinit var ivDelete: ImageView
    private lateinit var tvRefresh: ImageView
    private lateinit var dragView: DragImageView

    private fun initView() {
        ivDelete = findViewById(R.id.iv_delete)
        tvRefresh = findViewById(R.id.tv_refresh)
        dragView = findViewById(R.id.dragView)
        val bitmap: Bitmap = ImageUtil.getBitmap(context, R.drawable.bg_default)
        dragView.setUp(bitmap, bitmap)
        // Sliding stays disabled while the placeholder bitmap is shown, until a real captcha
        // arrives.
        dragView.setSBUnMove(false)
    }

    /**
     * 加载验证码
     */
    private fun loadCaptcha() {
        loginVM.blockPuzzleCaptcha()
    }

    private fun initEvent() {
        dragView.setDragListenner { d ->
            checkCaptcha(d)
        }
    }

    private fun checkCaptcha(sliderXMoved: Double) {
        // orEmpty sends empty strings if no captcha result has set token and key yet; the drag
        // distance is paired with a fixed 5.0.
        loginVM.blockPuzzleCheck(token.orEmpty(), key.orEmpty(), Pair(sliderXMoved, 5.0))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        loadCaptcha()
        ivDelete.setOnClickListener(BlockPuzzleClickListener(this, 1))
        tvRefresh.setOnClickListener(BlockPuzzleClickListener(this, 0))
    }

    companion object {
        @JvmStatic
        fun onRefreshClick(dialog: BlockPuzzleDialog, view: View) {
            dialog.loadCaptcha()
        }

        @JvmStatic
        fun onCloseClick(dialog: BlockPuzzleDialog, view: View) {
            dialog.dismiss()
        }
    }

    fun setBlockPuzzleCaptchaResult(response: Any) {
        if (response is BaseResponse<*>) {
            val captchaInfo = response.data as CaptchaInfo
            baseImageBase64 = captchaInfo.originalImageBase64
            slideImageBase64 = captchaInfo.jigsawImageBase64
            token = captchaInfo.token
            key = captchaInfo.secretKey
            val orginBitmap = ImageUtil.base64ToBitmap(baseImageBase64)
            val deolloceBitmap = ImageUtil.base64ToBitmap(slideImageBase64)
            dragView.setUp(orginBitmap, deolloceBitmap)
            dragView.setSBUnMove(true)
            // The drag listener is attached only once token and key are stored, and it is set
            // again for every new captcha.
            initEvent()
        } else {
            dragView.setSBUnMove(false)
            ToolUtil.showShort(context.getString(R.string.app_login_word82))
        }
    }

    fun setBlockPuzzleCheckResult(response: Any) {
        // Success needs both a true status and code 200; any other response counts as a failure.
        if (response is BaseResponse<*> && response.status && response.code == 200) {
            dragView.ok()
            // A new puzzle is requested even on success, before the delayed dismiss runs.
            loadCaptcha()
            handler.postDelayed(
                {
                    dismiss()
                }, 1500L
            )
            // The string template turns null data into the text "null".
            onCheck?.invoke("${response.data}")
        } else {
            dragView.fail()
            // A failed attempt gets a fresh puzzle rather than a retry on the same one.
            loadCaptcha()
        }
    }
}
