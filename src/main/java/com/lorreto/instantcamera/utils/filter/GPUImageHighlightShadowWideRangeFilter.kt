package com.lorreto.instantcamera.utils.filter

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Shadows and highlights on a 0..2 scale (1 = unchanged), the curve of
 * ColorAdjustmentLutGenerator.adjustHighlightShadow: the luminance is lifted in the dark part,
 * pulled down in the bright part, blended toward white/black beyond 1/below 1, and every channel
 * is scaled by the new/old luminance ratio so the hue stays.
 */
class GPUImageHighlightShadowWideRangeFilter(
    private var shadows: Float = 1f,
    private var highlights: Float = 1f
) : GPUImageFilter(NO_FILTER_VERTEX_SHADER, HIGHLIGHT_SHADOW_FRAGMENT_SHADER) {

    private var shadowsLocation = 0
    private var highlightsLocation = 0

    override fun onInit() {
        super.onInit()
        shadowsLocation = GLES20.glGetUniformLocation(program, "shadows")
        highlightsLocation = GLES20.glGetUniformLocation(program, "highlights")
    }

    override fun onInitialized() {
        super.onInitialized()
        setShadows(shadows)
        setHighlights(highlights)
    }

    fun getShadows(): Float = shadows

    fun getHighlights(): Float = highlights

    fun setShadows(shadows: Float) {
        this.shadows = shadows
        setFloat(shadowsLocation, shadows)
    }

    fun setHighlights(highlights: Float) {
        this.highlights = highlights
        setFloat(highlightsLocation, highlights)
    }

    companion object {
        const val HIGHLIGHT_SHADOW_FRAGMENT_SHADER = """
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform highp float shadows;
uniform highp float highlights;
void main() {
    highp vec4 c = texture2D(inputImageTexture, textureCoordinate);
    highp float lum = 0.3 * c.r + 0.3 * c.g + 0.3 * c.b;
    highp float v = max(pow(lum, 1.0 / shadows) - 0.76 * pow(lum, 2.0 / shadows) - lum, 0.0);
    highp float p = 2.0 - highlights;
    highp float h = min(1.0 - (pow(1.0 - lum, 1.0 / p) - 0.8 * pow(1.0 - lum, 2.0 / p)) - lum, 0.0);
    highp float mixed = lum + v + h;
    highp float t = (lum - 0.5) * 1.5 + 0.5;
    highp float o = t * t * t * max(highlights - 1.0, 0.0);
    highp float r = (1.0 - t) * (1.0 - t) * (1.0 - t) * (1.0 - min(shadows, 1.0));
    highp float adjusted = (mixed * (1.0 - o) + o) * (1.0 - r);
    gl_FragColor = vec4(clamp(c.rgb * (adjusted / max(lum, 0.00001)), 0.0, 1.0), c.w);
}"""
    }
}
