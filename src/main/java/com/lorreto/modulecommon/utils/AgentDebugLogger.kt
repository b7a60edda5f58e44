package com.lorreto.modulecommon.utils

import com.blankj.utilcode.util.LogUtils
import org.json.JSONObject

/**
 * Debug trace of tracked media requests: one JSON line per call (run id, code location, message, data) to the log.
 */
object AgentDebugLogger {
    private const val TAG = "AgentDebug"

    fun log(
        runId: String? = null,
        location: String,
        message: String,
        data: Map<String, Any?> = emptyMap(),
        hypothesisId: String? = null
    ) {
        val json = JSONObject()
            .put("runId", runId ?: hypothesisId)
            .put("location", location)
            .put("message", message)
            .put("timestamp", System.currentTimeMillis())
        val fields = JSONObject()
        data.forEach { (k, v) -> fields.put(k, if (v is ByteArray) v.joinToString("") { "%02X".format(it) } else v) }
        logJson(json.put("data", fields))
    }

    @JvmStatic
    fun logJson(json: JSONObject) {
        LogUtils.dTag(TAG, json.toString())
    }
}
