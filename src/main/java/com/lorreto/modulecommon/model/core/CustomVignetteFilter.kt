/*
 * Fades an image toward a colour with a radial falloff around a movable centre, as a GPUImage
 * filter. Each setter stores its value in a field and sends it to a shader uniform. onInit looks
 * up the uniform locations after the base class has built the program. onInitialized then replays
 * all stored values, so values set earlier reach those locations.
 */
package com.lorreto.modulecommon.model.core

import android.graphics.PointF
import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * In the fragment shader, d is the distance from the centre, scaled so a corner gives 1.0 when the
 * centre is (0.5, 0.5), since 0.7071 × 1.4142 ≈ 1.0. With start 0.4 and end 0.9, a pixel at d 0.65
 * gets ratio 0.5 and smoothRatio 1 − e^−1 ≈ 0.63. At ratio 1 it reaches only about 0.98 before
 * being scaled by intensity. Alpha is kept.
 */
class CustomVignetteFilter : GPUImageFilter(
    // VERTEX_SHADER
    "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}",
    // FRAGMENT_SHADER
    """
    varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

uniform highp vec2 vignetteCenter;
uniform highp vec3 vignetteColor;
uniform highp float vignetteStart;  // 开始位置（0.0-1.0）
uniform highp float vignetteEnd;    // 结束位置（0.0-1.0）
uniform highp float vignetteIntensity; // 强度（0.0-1.0）

void main() {
    highp vec4 sourceColor = texture2D(inputImageTexture, textureCoordinate);

    // 1. 计算归一化距离（中心为0，角落为1）
    highp vec2 uv = textureCoordinate - vignetteCenter;
    highp float d = length(uv) * 1.4142; // 约等于sqrt(2)，确保最大距离为1.0

    // 2. 计算基于起止位置的渐变效果
    highp float range = vignetteEnd - vignetteStart;
    highp float ratio = clamp((d - vignetteStart) / range, 0.0, 1.0);

    // 3. 使用平滑过渡曲线
    highp float smoothRatio = 1.0 - exp(-4.0 * ratio * ratio);

    // 4. 应用强度控制（保持中心区域不变）
    highp float effect = smoothRatio * vignetteIntensity;

    gl_FragColor = vec4(
        mix(sourceColor.rgb, vignetteColor, effect),
        sourceColor.a
    );
}
    """
) {
    /**
     * Uniform locations stay 0 until onInit fills them from the linked program.
     */
    private var vignetteCenterLocation = 0
    private var vignetteColorLocation = 0
    private var vignetteStartLocation = 0
    private var vignetteEndLocation = 0
    /**
     * Defaults to 0, which makes the shader's effect zero, so the image is unchanged until
     * setVignetteIntensity gets a positive value.
     */
    private var vignetteIntensity = 0.0f
    private var vignetteIntensityLocation = 0
    private var vignetteCenter: PointF = PointF(0.5f, 0.5f)

    private var vignetteColor: FloatArray = floatArrayOf(0.0f, 0.0f, 0.0f)

    private var vignetteStart: Float = 0.4f

    private var vignetteEnd: Float = 0.9f

    /**
     * 初始化 uniform 变量位置
     */
    override fun onInit() {
        // The base class builds the program here, so getProgram() is only ready for the lookups
        // below after this call.
        super.onInit()
        vignetteCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter")
        vignetteColorLocation =
            GLES20.glGetUniformLocation(getProgram(), "vignetteColor")
        vignetteStartLocation =
            GLES20.glGetUniformLocation(getProgram(), "vignetteStart")
        vignetteEndLocation =
            GLES20.glGetUniformLocation(getProgram(), "vignetteEnd")
        vignetteIntensityLocation = GLES20.glGetUniformLocation(getProgram(),
            "vignetteIntensity")
    }

    /**
     * 初始化后刷新默认参数到着色器
     */
    override fun onInitialized() {
        // Re-sends every stored parameter now that the real locations are known, so values set
        // before initialisation are not lost.
        super.onInitialized()
        setVignetteCenter(vignetteCenter)
        setVignetteColor(vignetteColor)
        setVignetteStart(vignetteStart)
        setVignetteEnd(vignetteEnd)
        setVignetteIntensity(vignetteIntensity)
    }

    /**
     * 设置暗角中心坐标
     * @param vignetteCenter PointF(x, y)，范围 0.0~1.0，默认为 (0.5f, 0.5f)
     */
    fun setVignetteCenter(vignetteCenter: PointF) {
        // Storing the value first lets onInitialized replay it; the base setter queues the upload
        // for the next draw.
        this.vignetteCenter = vignetteCenter
        setPoint(vignetteCenterLocation, vignetteCenter)
    }

    /**
     * 设置暗角颜色
     * @param vignetteColor FloatArray(3)，RGB 范围 0.0~1.0，默认为黑色 (0.0f, 0.0f, 0.0f)
     */
    fun setVignetteColor(vignetteColor: FloatArray) {
        // Three components are expected, matching the vec3 uniform.
        this.vignetteColor = vignetteColor
        setFloatVec3(vignetteColorLocation, vignetteColor)
    }


    /**
     * 设置暗角开始位置
     * @param vignetteStart 范围 0.0~1.0，默认为0.4
     */
    fun setVignetteStart(vignetteStart: Float) {
        this.vignetteStart = vignetteStart
        setFloat(vignetteStartLocation, vignetteStart)
    }

    /**
     * 设置暗角结束位置
     * @param vignetteEnd 范围 0.0~1.0，默认为0.9
     */
    fun setVignetteEnd(vignetteEnd: Float) {
        // Must differ from vignetteStart, because the shader divides by end minus start.
        this.vignetteEnd = vignetteEnd
        setFloat(vignetteEndLocation, vignetteEnd)
    }
    /**
     * 设置暗角强度
     * @param intensity 范围0.0-1.0
     */
    fun setVignetteIntensity(intensity: Float) {
        // Scales smoothRatio: 0 leaves the image as is, and 1 gives the full fade toward
        // vignetteColor.
        this.vignetteIntensity = intensity
        setFloat(vignetteIntensityLocation, intensity)
    }
}
