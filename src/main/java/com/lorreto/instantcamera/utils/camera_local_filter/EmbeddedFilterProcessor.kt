/*
 * Turns a camera Bitmap into a filtered Bitmap with OpenCV, picking one of several filter routines
 * by EmbeddedFilterType. applyFilter converts the bitmap to a 3-channel RGB Mat, and each private
 * routine then edits that Mat in place before applyFilter converts it back. The preset filters use
 * per-type tables from LocalFilterConstant for channel curves, saturation, brightness and overlay
 * weights. Some routines blend in one of the mask drawables, which are decoded once when the
 * object is first used. Each routine clones a shared mask before resizing it, so the stored Mats
 * keep their original size and channel count.
 */
package com.lorreto.instantcamera.utils.camera_local_filter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.modulecommon.model.EmbeddedFilterType
import kotlin.math.pow
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.imgproc.Imgproc

object EmbeddedFilterProcessor {

    // 蒙版资源 Mat，统一加载一次
    private val zs480 = loadMaskDrawable(R.drawable.zs_480)
    private val bk480 = loadMaskDrawable(R.drawable.bk_480)
    private val meng480 = loadMaskDrawable(R.drawable.meng_480)
    private val mask480 = loadMaskDrawable(R.drawable.mask_480)
    private val meng8480 = loadMaskDrawable(R.drawable.meng8_480)

    // 加蓝效果
    private fun applyAnjiao(mat: Mat, blueBoost: Double = 10.0) {
        // Darkens each pixel by the brightness of mask_480 at that spot, then adds blueBoost to
        // channel index 2.
        val mask = mask480.clone() // 避免修改原始静态资源

        // 转成灰度，再转回 3 通道
        if (mask.channels() == 4) {
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2GRAY)
        } else if (mask.channels() == 3) {
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2GRAY)
        }
        Imgproc.cvtColor(mask, mask, Imgproc.COLOR_GRAY2BGR)
        // 尺寸匹配（这里建议提前确保 mask 已 resize 到背景大小（仅做一次）
        if (mask.size() != mat.size()) {
            // The clone is resized to the frame's size on every call, which is what lets one mask
            // serve photos of any resolution.
            Imgproc.resize(mask, mask, mat.size())
        }

        // 转 float 并归一化
        mask.convertTo(mask, CvType.CV_32FC3, 1.0 / 255.0)
        // Float math stops the product from truncating: a mask value of 128 becomes about 0.502,
        // so a pixel value of 200 turns into 100.4 and then 100 after the 8-bit conversion below.
        mat.convertTo(mat, CvType.CV_32FC3)

        // 相乘
        Core.multiply(mat, mask, mat)

        // 转回 8UC3
        mat.convertTo(mat, CvType.CV_8UC3)

        // ==== 蓝色增强 ====
        val channels = ArrayList<Mat>()
        Core.split(mat, channels)

        // 蓝色通道
        val blueChannel = channels[2]
        // Index 2 is blue because applyFilter passes RGB order. With the default boost, 100
        // becomes 110 and 250 becomes 260, which the min below caps at 255.
        blueChannel.convertTo(blueChannel, CvType.CV_32F) // 避免溢出
        Core.add(blueChannel, Scalar(blueBoost), blueChannel) // 提高 blueBoost
        Core.min(blueChannel, Scalar(255.0), blueChannel) // 限制最大值 255
        blueChannel.convertTo(blueChannel, CvType.CV_8U)

        // The merge writes into the caller's Mat, so the result reaches applyFilter without a
        // return value.
        Core.merge(channels, mat)
        mask.release()
        channels.forEach { it.release() }
        // 直接修改原Mat，不创建新对象
    }

    private fun applyFanhuang(mat: Mat) {
        // 1. 构建灰度映射 LUT（暗部压暗、亮部提亮）
        val lutArray = ByteArray(256)
        // The curve pushes darks down and lifts lights: 64 maps to about 22, 192 to about 225, and
        // 255 rounds down to 255 after the clamp.
        for (i in 0 until 256) {
            val y =
                if (i < 128) {
                    (i / 128.0).pow(2.5) * 128.0
                } else {
                    ((i - 128) / 128.0).pow(0.4) * 128.0 + 128.0
                }
            lutArray[i] = y.coerceIn(0.0, 255.0).toInt().toByte()
        }

        // 2. 转灰度
        val grayMat = Mat()
        // All colour is dropped here, and the mapped gray is copied back into the three channels
        // of mat.
        Imgproc.cvtColor(mat, grayMat, Imgproc.COLOR_BGR2GRAY)

        // 3. 灰度 LUT 映射
        val lutMat = Mat(1, 256, CvType.CV_8UC1)
        lutMat.put(0, 0, lutArray)

        val mappedMat = Mat()

        Core.LUT(grayMat, lutMat, mappedMat)
        Imgproc.cvtColor(mappedMat, mat, Imgproc.COLOR_GRAY2BGR)

        // Cloned so that resizing and channel conversion never touch the shared mask.
        val meng8Bgr = meng8480.clone()
        // 4. 尺寸匹配
        if (meng8Bgr.size() != mat.size()) {
            Imgproc.resize(meng8Bgr, meng8Bgr, mat.size())
        }
        // 5. 通道匹配
        if (meng8Bgr.channels() != mat.channels()) {
            if (meng8Bgr.channels() == 4 && mat.channels() == 3) {
                // mask带Alpha，去掉Alpha
                Imgproc.cvtColor(meng8Bgr, meng8Bgr, Imgproc.COLOR_BGRA2BGR)
            } else if (meng8Bgr.channels() == 1 && mat.channels() == 3) {
                // mask灰度图转3通道
                Imgproc.cvtColor(meng8Bgr, meng8Bgr, Imgproc.COLOR_GRAY2BGR)
            }
        }
        // The weights add up to 0.9, so even a full blend comes out slightly darker: a pixel of
        // 200 over a mask value of 100 gives 120 + 30 = 150.
        Core.addWeighted(mat, 0.6, meng8Bgr, 0.3, 0.0, mat)

        grayMat.release()
        lutMat.release()
        mappedMat.release()
        meng8Bgr.release()
    }

    private fun applyFengye(mat: Mat) {
        LogUtils.d("Fengye", "=== Start Fengye Filter ===")

        // 1. 转 HSV
        val hsvMat = Mat()
        // OpenCV's 8-bit HSV stores hue as 0 to 179, which is the scale the green bounds and
        // targetHue below use.
        Imgproc.cvtColor(mat, hsvMat, Imgproc.COLOR_BGR2HSV)

        val hsvChannels = ArrayList<Mat>()
        Core.split(hsvMat, hsvChannels)
        val hueChannel = hsvChannels[0]
        val satChannel = hsvChannels[1]
        val valChannel = hsvChannels[2]

        // 2. 绿色掩码
        val lowerGreen = Scalar(35.0, 60.0, 40.0)
        val upperGreen = Scalar(85.0, 255.0, 255.0)
        // The mask is 255 only where hue is 35 to 85, saturation is at least 60 and value is at
        // least 40, and 0 elsewhere.
        val greenMask = Mat()
        //  * 【注意】OpenCV的H通道为0~179，需将H值映射到该范围
        Core.inRange(hsvMat, lowerGreen, upperGreen, greenMask)

        // 3. 改变绿色区域的色相
        val targetHue = 108.0
        val hueFloat = Mat()
        // Hue is edited in a float copy one row at a time through Java arrays, so each pixel costs
        // one array read instead of a call into native code.
        hueChannel.convertTo(hueFloat, CvType.CV_32F)

        val rows = hueChannel.rows()
        val cols = hueChannel.cols()
        val hueRow = FloatArray(cols)
        val maskRow = ByteArray(cols)

        // Every masked pixel takes hue 108 whatever its original hue was, so a green of 60 and a
        // green of 80 end up the same shade.
        for (i in 0 until rows) {
            hueFloat.get(i, 0, hueRow)
            greenMask.get(i, 0, maskRow)
            for (j in 0 until cols) {
                if (maskRow[j].toInt() and 0xFF != 0) {
                    hueRow[j] = targetHue.toFloat()
                }
            }
            hueFloat.put(i, 0, hueRow)
        }
        // The new hue is written back into the split channel, which the merge below uses.
        hueFloat.convertTo(hueChannel, CvType.CV_8U)

        // 4. 饱和度提升
        Core.multiply(satChannel, Scalar(1.8), satChannel)
        // A saturation of 100 becomes 180, and 150 becomes 270, which stays at 255 because 8-bit
        // results saturate and this cap also holds.
        Core.min(satChannel, Scalar(255.0), satChannel)

        // 5. 亮度提升
        Core.multiply(valChannel, Scalar(1.2), valChannel)
        Core.min(valChannel, Scalar(255.0), valChannel)

        // 6. 合并HSV并转回
        hsvChannels[0] = hueChannel
        hsvChannels[1] = satChannel
        hsvChannels[2] = valChannel
        Core.merge(hsvChannels, hsvMat)

        // The result goes back into the caller's Mat in BGR-labelled order, which matches the RGB
        // layout applyFilter expects because the same conversion pair was used.
        Imgproc.cvtColor(hsvMat, mat, Imgproc.COLOR_HSV2BGR)

        // 释放资源
        greenMask.release()
        hueFloat.release()
        hsvMat.release()
        hsvChannels.forEach { it.release() }

        LogUtils.d("Fengye", "=== End Fengye Filter ===")
    }

    // 用 LUT 计算 src1*alpha + src2*beta，结果截断到 255
    private fun applyLutAddWeighted(src1: Mat, src2: Mat, alpha: Double, beta: Double): Mat {
        // Each table holds one weight applied to every byte value and clamped, so a pixel needs
        // only two lookups and one add.
        val aArr = ByteArray(256)
        val bArr = ByteArray(256)
        for (i in 0..255) {
            aArr[i] = (i * alpha).coerceIn(0.0, 255.0).toInt().toByte()
            bArr[i] = (i * beta).coerceIn(0.0, 255.0).toInt().toByte()
        }
        val dst = Mat(src1.size(), src1.type())
        val width = src1.cols()
        val height = src1.rows()
        // Rows are read as width*3 bytes, so both inputs must be 8-bit 3-channel, and src2 must be
        // at least as large as src1.
        val row1 = ByteArray(width * 3)
        val row2 = ByteArray(width * 3)
        val dstRow = ByteArray(width * 3)
        for (y in 0 until height) {
            src1.get(y, 0, row1)
            src2.get(y, 0, row2)
            for (i in row1.indices) {
                val v1 = aArr[row1[i].toInt() and 0xFF].toInt() and 0xFF
                val v2 = bArr[row2[i].toInt() and 0xFF].toInt() and 0xFF
                var sum = v1 + v2
                // With alpha 0.8 and beta 0.5, values 200 and 150 give 160 + 75 = 235; 250 and 200
                // would give 300 and be capped at 255.
                if (sum > 255) sum = 255
                dstRow[i] = sum.toByte()
            }
            dst.put(y, 0, dstRow)
        }
        return dst
    }

    private fun applyLutFilter(mat: Mat, type: EmbeddedFilterType) {
        // The type's id indexes the parallel tables BV, GV, RV and IMG_POSE_PARA, so each table
        // needs an entry for every id handled here.
        val idx = type.id
        val bv = LocalFilterConstant.BV[idx]
        val gv = LocalFilterConstant.GV[idx]
        val rv = LocalFilterConstant.RV[idx]
        // Entries 0 to 2 scale the B, G and R curves, 3 and 4 scale saturation and value, and 5
        // and 6 are the image and overlay weights for the zs_480 blend.
        val filterParams = LocalFilterConstant.IMG_POSE_PARA[idx]

        // 初始 LUT
        val lutB = intArrayToByteArray(bv)
        val lutG = intArrayToByteArray(gv)
        val lutR = intArrayToByteArray(rv)

        // 系数缩放
        for (i in 0..255) {
            // The loop rewrites the first 256 entries of each table, so BV, GV and RV need at
            // least 256 values. For example, 180 with a factor of 1.1 gives 198, and anything past
            // 255 is clamped.
            lutB[i] = (bv[i] * filterParams[0]).toInt().coerceIn(0, 255).toByte()
            lutG[i] = (gv[i] * filterParams[1]).toInt().coerceIn(0, 255).toByte()
            lutR[i] = (rv[i] * filterParams[2]).toInt().coerceIn(0, 255).toByte()
        }

        // LUT Mat 创建
        val lutBMat = Mat(1, 256, CvType.CV_8UC1)
        val lutGMat = Mat(1, 256, CvType.CV_8UC1)
        val lutRMat = Mat(1, 256, CvType.CV_8UC1)

        lutBMat.put(0, 0, lutB)
        lutGMat.put(0, 0, lutG)
        lutRMat.put(0, 0, lutR)

        val channels = ArrayList<Mat>()
        mat.convertTo(mat, CvType.CV_8UC3)
        Core.split(mat, channels) // channels: R,G,B
        LogUtils.d("ChannelTest", "Mean B=${Core.mean(channels[0]).`val`[0]}, G=${Core.mean(channels[1]).`val`[0]}, R=${Core.mean(channels[2]).`val`[0]}")
        // 单通道 LUT
        Core.LUT(channels[0], lutRMat, channels[0])
        // Channel 0, which is red in the RGB order from applyFilter, went through the R table
        // above; channels 1 and 2 take the G and B tables.
        Core.LUT(channels[1], lutGMat, channels[1])
        Core.LUT(channels[2], lutBMat, channels[2])

        Core.merge(channels, mat) // 合并回
        channels.forEach { it.release() }
        lutBMat.release()
        lutGMat.release()
        lutRMat.release()
        // 如果饱和度或者亮度有变化
        if(filterParams[3] != 1.0 || filterParams[4] != 1.0)
        {
            // The HSV round trip is skipped when both factors are exactly 1.0, so a preset without
            // saturation or brightness changes avoids the conversion loss.
            val hsvMat = Mat()
            Imgproc.cvtColor(mat, hsvMat, Imgproc.COLOR_BGR2HSV)

            val hsvChannels = ArrayList<Mat>()
            Core.split(hsvMat, hsvChannels)

            // applyLutMultiply returns a new Mat, and the old channel is released only after its
            // replacement has been computed from it.
            if (filterParams[3] != 1.0) hsvChannels[1] = applyLutMultiply(hsvChannels[1], filterParams[3]).also { hsvChannels[1].release() }
            if (filterParams[4] != 1.0) hsvChannels[2] = applyLutMultiply(hsvChannels[2], filterParams[4]).also { hsvChannels[2].release() }


            Core.merge(hsvChannels, hsvMat)
            Imgproc.cvtColor(hsvMat, mat, Imgproc.COLOR_HSV2BGR)
            hsvMat.release()
            hsvChannels.forEach { it.release() }
        }

        // 叠加 Mask
        if (filterParams[6] == 0.0) return // zs透明度为 0 不处理
        // The overlay starts as a 4-channel RGBA clone, and the BGRA2BGR branch below drops its
        // alpha so that applyLutAddWeighted can read 3 bytes per pixel.
        val zsBgr = zs480.clone()
        // 确保尺寸匹配
        if (zsBgr.size() != mat.size()) {
            Imgproc.resize(zsBgr, zsBgr, mat.size())
        }
        // 确保通道数匹配
        if (zsBgr.channels() != mat.channels()) {
            if (zsBgr.channels() == 4 && mat.channels() == 3) {
                Imgproc.cvtColor(zsBgr, zsBgr, Imgproc.COLOR_BGRA2BGR)
            } else if (zsBgr.channels() == 1 && mat.channels() == 3) {
                Imgproc.cvtColor(zsBgr, zsBgr, Imgproc.COLOR_GRAY2BGR)
            }
        }
        // 用 LUT 实现加权叠加
        val result = applyLutAddWeighted(mat, zsBgr, filterParams[5], filterParams[6])
        // applyLutAddWeighted builds a separate Mat, so its result is copied back into the
        // caller's Mat before being freed.
        result.copyTo(mat)
        result.release()
        zsBgr.release()

    }

    /**
     * 亮度/饱和度 缩放
     */
    private fun applyLutMultiply(channel: Mat, factor: Double): Mat {
        // A factor of 1.8 maps 100 to 180 and 200 to 360, which is clamped to 255. Factors below 1
        // darken or desaturate in the same way.
        val lut = ByteArray(256)
        for (i in 0..255) {
            lut[i] = (i * factor).coerceIn(0.0, 255.0).toInt().toByte()
        }
        val lutMat = Mat(1, 256, CvType.CV_8UC1)
        lutMat.put(0, 0, lut)
        val result = Mat()
        Core.LUT(channel, lutMat, result)
        lutMat.release()
        return result
    }

    // 辅助函数
    private fun intArrayToByteArray(arr: IntArray): ByteArray {
        val res = ByteArray(arr.size)
        for (i in arr.indices) {
            // Only the low 8 bits are kept, so a value of 300 would become 44.
            res[i] = (arr[i] and 0xFF).toByte()
        }
        return res
    }

    // 核心：图片资源 → Mat
    private fun loadMaskDrawable(resId: Int): Mat {
        // The resource is decoded at its stored pixels through the application's resources, and
        // the Mat made from it is RGBA.
        val bitmap = BitmapFactory.decodeResource(MineApp.instance().resources, resId) // ARGB_8888
        val mat = Mat()
        Utils.bitmapToMat(bitmap, mat) // 自带 Alpha 通道（RGBA）
        return mat
    }

    /**
     * 效果处理入口
     */
    fun applyFilter(srcBitmap: Bitmap, type: EmbeddedFilterType): Bitmap {

        // bitmapToMat produces RGBA, and dropping alpha leaves RGB order, which every routine
        // relies on for its channel indices.
        val mat = Mat()
        Utils.bitmapToMat(srcBitmap, mat)

        if (mat.channels() == 4) {
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB)
        }

        // Types not listed fall through to else and come back as an unchanged copy of the input.
        when (type) {
            EmbeddedFilterType.BINGXUEBAI,
            EmbeddedFilterType.DUOBAAN,
            EmbeddedFilterType.SILAPIAN,
            EmbeddedFilterType.GUOQIDIANYYJ,
            EmbeddedFilterType.QUHUANG,
            EmbeddedFilterType.BINGLV,
            EmbeddedFilterType.XIANGBJ,
            EmbeddedFilterType.WANXZS-> {
                applyLutFilter(mat, type)
            }
            EmbeddedFilterType.FENGYE -> {
                applyFengye(mat)
            }
            EmbeddedFilterType.ANJIAO -> {
                applyAnjiao(mat)
            }
            EmbeddedFilterType.FANHUANG -> {
                applyFanhuang(mat)
            }
            EmbeddedFilterType.GRAY -> {
                // The gray result is copied back into three channels because the output bitmap and
                // the other filters work on 3-channel data.
                Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY)
                Imgproc.cvtColor(mat, mat, Imgproc.COLOR_GRAY2RGB) // 保持3通道
            }
            else -> {
                // 默认不处理
            }
        }

        // A fresh ARGB_8888 bitmap of the Mat's size receives the result, so srcBitmap is never
        // changed.
        val resultBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(mat, resultBitmap)
        mat.release()
        return resultBitmap
    }


    /**
     * Repeats the Fengye hue swap with a caller-chosen hue, on the same 0 to 179 scale, along with
     * the same saturation and brightness boosts, and writes the result into mat.
     */
    fun testHueValue(mat: Mat, hueValue: Float) {
        val hsvMat = Mat()
        Imgproc.cvtColor(mat, hsvMat, Imgproc.COLOR_BGR2HSV)

        val hsvChannels = ArrayList<Mat>()
        Core.split(hsvMat, hsvChannels)
        val hueChannel = hsvChannels[0]
        val satChannel = hsvChannels[1]
        val valChannel = hsvChannels[2]

        val lowerGreen = Scalar(35.0, 60.0, 40.0)
        val upperGreen = Scalar(85.0, 255.0, 255.0)
        val greenMask = Mat()
        Core.inRange(hsvMat, lowerGreen, upperGreen, greenMask)

        val hueFloat = Mat()
        hueChannel.convertTo(hueFloat, CvType.CV_32F)

        val rows = hueChannel.rows()
        val cols = hueChannel.cols()
        val hueRow = FloatArray(cols)
        val maskRow = ByteArray(cols)

        for (i in 0 until rows) {
            hueFloat.get(i, 0, hueRow)
            greenMask.get(i, 0, maskRow)
            for (j in 0 until cols) {
                if (maskRow[j].toInt() and 0xFF != 0) {

                    hueRow[j] = hueValue
                }
            }
            hueFloat.put(i, 0, hueRow)
        }
        hueFloat.convertTo(hueChannel, CvType.CV_8U)

        Core.multiply(satChannel, Scalar(1.8), satChannel)
        Core.min(satChannel, Scalar(255.0), satChannel)

        Core.multiply(valChannel, Scalar(1.2), valChannel)
        Core.min(valChannel, Scalar(255.0), valChannel)

        // The hue, saturation and value channels are merged in that order, so hsvMat carries the
        // swapped hue into the final conversion.
        Core.merge(listOf(hueChannel, satChannel, valChannel), hsvMat)
        Imgproc.cvtColor(hsvMat, mat, Imgproc.COLOR_HSV2BGR)
    }

}
