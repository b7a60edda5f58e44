/*
 * A GPUImage filter whose shader multiplies RGB by 2^exposure and clamps the result, leaving alpha
 * unchanged; for example, exposure 1 turns 0.3 into 0.6 and 0.7 into 1.0. The value is kept in a
 * field, so an exposure given before the GL program exists is applied in onInitialized.
 */
package com.lorreto.instantcamera.utils.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Exposure in stops: every channel is multiplied by 2^exposure and clamped to 0..1, the same
 * curve ColorAdjustmentLutGenerator.adjustExposure bakes into a LUT (-2..2, 0 is neutral).
 */
class GPUImageExposureFilterV2(private var exposure: Float = 0f) :
    GPUImageFilter(NO_FILTER_VERTEX_SHADER, EXPOSURE_FRAGMENT_SHADER) {

    private var exposureLocation = 0

    override fun onInit() {
        super.onInit()
        // The uniform location exists only after super.onInit has linked the program, so it must
        // be looked up here and not earlier.
        exposureLocation = android.opengl.GLES20.glGetUniformLocation(program, "exposure")
    }

    override fun onInitialized() {
        super.onInitialized()
        setExposure(exposure)
    }

    fun getExposure(): Float = exposure

    fun setExposure(exposure: Float) {
        this.exposure = exposure
        setFloat(exposureLocation, exposure)
    }

    companion object {
        const val EXPOSURE_FRAGMENT_SHADER = """
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform highp float exposure;
void main() {
    highp vec4 c = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(clamp(c.rgb * pow(2.0, exposure), 0.0, 1.0), c.w);
}"""
    }
}
