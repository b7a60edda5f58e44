/*
 * Shares one reference-counted ONNX Runtime session for the MODNet matting model. acquire loads
 * the model from assets when no session exists and bumps the count. release drops the count and
 * closes the session at zero. run needs a prior acquire, and runLock lets only one inference use
 * the session at a time.
 */
package com.lorreto.instantcamera.utils.segmentation

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtException
import ai.onnxruntime.OrtSession
import android.content.Context
import android.util.Log
import java.nio.FloatBuffer
import java.util.Collections

internal object ModNetSessionManager {
    private const val TAG = "PortraitMattingHelper"
    private const val MODEL_ASSET_PATH = "models/modnet_photographic_portrait_matting.onnx"
    private const val MODEL_OUTPUT_AREA = 512 * 512

    private val MODEL_INPUT_SHAPE = longArrayOf(
        1,
        3,
        512,
        512,
    )
    private val sessionLock = Any()
    private val runLock = Any()

    private var environment: OrtEnvironment? = null
    private var session: OrtSession? = null
    private var inputName: String? = null
    private var outputName: String? = null
    /**
     * Counts acquire calls not yet matched by release; a session exists only while this is above
     * zero.
     */
    private var referenceCount: Int = 0

    fun acquire(context: Context) {
        synchronized(sessionLock) {
            // If reading the asset or creating the session throws, no field is set and the count
            // is unchanged, so the caller has nothing to release.
            if (session == null || environment == null) {
                val createdEnvironment = OrtEnvironment.getEnvironment()
                val createdSession = OrtSession.SessionOptions().use { sessionOptions ->
                    val modelBytes = context.assets.open(MODEL_ASSET_PATH).use { it.readBytes() }
                    createdEnvironment.createSession(modelBytes, sessionOptions)
                }
                environment = createdEnvironment
                session = createdSession
                inputName = createdSession.inputNames.firstOrNull() ?: "input"
                outputName = createdSession.outputNames.firstOrNull() ?: "output"
            }
            referenceCount += 1
        }
    }

    fun release() {
        synchronized(sessionLock) {
            if (referenceCount > 0) {
                referenceCount -= 1
            }
            // An extra release at zero leaves the count at zero. The environment is kept, and the
            // next acquire builds a fresh session.
            if (referenceCount == 0) {
                try {
                    session?.close()
                } catch (error: OrtException) {
                    Log.w(TAG, "Close MODNet session failed: ${error.message}", error)
                }
                session = null
                inputName = null
                outputName = null
            }
        }
    }

    /**
     * inputData must hold 1*3*512*512 = 786,432 floats laid out as MODEL_INPUT_SHAPE. The result
     * is 512*512 = 262,144 floats, copied out before the tensors are closed.
     */
    fun run(inputData: FloatArray): FloatArray {
        // Throws IllegalStateException when called before acquire or after the last release.
        val currentEnvironment = environment ?: error("MODNet environment is not initialized.")
        val currentSession = session ?: error("MODNet session is not initialized.")
        val tensorInputName = inputName ?: error("MODNet input name is missing.")
        val tensorOutputName = outputName ?: error("MODNet output name is missing.")

        synchronized(runLock) {
            try {
                OnnxTensor.createTensor(
                    currentEnvironment,
                    FloatBuffer.wrap(inputData),
                    MODEL_INPUT_SHAPE,
                ).use { inputTensor ->
                    currentSession.run(
                        Collections.singletonMap(tensorInputName, inputTensor),
                        Collections.singleton(tensorOutputName),
                    ).use { result ->
                        val outputTensor = result[0] as? OnnxTensor
                            ?: error("MODNet output tensor is missing.")
                        val outputBuffer = outputTensor.floatBuffer.apply { rewind() }
                        return FloatArray(MODEL_OUTPUT_AREA).also(outputBuffer::get)
                    }
                }
            } catch (error: OrtException) {
                Log.e(TAG, "MODNet inference failed: ${error.message}", error)
                // ONNX errors are logged and rethrown unchanged.
                throw error
            }
        }
    }
}
