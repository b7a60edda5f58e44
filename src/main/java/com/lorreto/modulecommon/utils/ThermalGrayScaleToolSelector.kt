/*
 * Fixes the call defaults for the three gray-level pipelines and forwards each request to the
 * matching GrayScaleUtils routine, returning its ProcessResult. Every entry point is a suspend
 * function, so it must be called from a coroutine. Defaults are a 576 target width and
 * landscape-to-portrait rotation on; the 4- and 16-level paths also default to equalization on
 * with PYTHON_SAFE contrast.
 */
package com.lorreto.modulecommon.utils

object ThermalGrayScaleToolSelector {
    // 统一选择入口
    suspend fun run2Level(
        inputPath: String,
        autoRotateLandscapeToPortrait: Boolean = true,
        targetWidth: Int = 576
    ): GrayScaleUtils.ProcessResult {
        // The 2-level path takes no equalize or contrast options; only input, rotation and width
        // are passed through.
        return GrayScaleUtils.runAlgo2LevelBayerOptimized(
            inputPath = inputPath,
            autoRotateLandscapeToPortrait = autoRotateLandscapeToPortrait,
            targetWidth = targetWidth
        )
    }

    suspend fun run4Level(
        inputPath: String,
        needEqualize: Boolean = true,
        autoRotateLandscapeToPortrait: Boolean = true,
        targetWidth: Int = 576,
        contrastMode: GrayScaleUtils.ContrastMode = GrayScaleUtils.ContrastMode.PYTHON_SAFE
    ): GrayScaleUtils.ProcessResult {
        return GrayScaleUtils.runAlgo4Level(
            inputPath = inputPath,
            needEqualize = needEqualize,
            autoRotateLandscapeToPortrait = autoRotateLandscapeToPortrait,
            targetWidth = targetWidth,
            contrastMode = contrastMode
        )
    }

    suspend fun run16Level(
        inputPath: String,
        needEqualize: Boolean = true,
        autoRotateLandscapeToPortrait: Boolean = true,
        targetWidth: Int = 576,
        contrastMode: GrayScaleUtils.ContrastMode = GrayScaleUtils.ContrastMode.PYTHON_SAFE
    ): GrayScaleUtils.ProcessResult {
        return GrayScaleUtils.runAlgo16LevelOptimized(
            inputPath = inputPath,
            needEqualize = needEqualize,
            autoRotateLandscapeToPortrait = autoRotateLandscapeToPortrait,
            targetWidth = targetWidth,
            contrastMode = contrastMode
        )
    }
}
