package com.lorreto.layer.core.ktx

import com.lorreto.layer.core.Layer

/** Layers of a higher level stay above those of a lower one. */
fun <T : Layer> T.level(level: Int): T = apply { this.level = level }

fun <T : Layer> T.onDismiss(action: (T) -> Unit): T = apply { dismissListeners.add { action(this) } }

fun <T : Layer> T.cancelableOnClickKeyBack(cancelable: Boolean): T = apply { cancelableOnKeyBack = cancelable }
