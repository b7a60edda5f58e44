package com.lorreto.modulecommon.protocol.spp

/**
 * Trace log tags. Only the first two are visible outside this file.
 */
const val DYE_SUB_OVERHEAT_TRACE_TAG = "DyeSubOverheatTrace"
const val DYE_SUB_CHARGE_PROGRESS_TRACE_TAG = "DyeSubChargeProgressTrace"
private const val DYE_SUB_PROGRESS_TRACE_TAG = "DyeSubProgressTrace"
private const val CP2100_CONSUMABLE_TRACE_TAG = "CP2100ConsumableTrace"
private const val DYE_SUB_PREVIEW_TRACE_TAG = "DyeSubPreviewTrace"
private const val DYE_SUB_STUCK_DEBUG_TAG = "DyeSubStuckDebug"
private const val DYE_SUB_RECONNECT_DEBUG_TAG = "DyeSubReconnectDebug"
