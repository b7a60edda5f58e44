package com.lorreto.layer.overlay.ktx

import android.view.View
import com.lorreto.layer.overlay.OverlayLayer

/** Edges the view snaps to after a drag: OverlayLayer.EDGE_* bits. */
fun OverlayLayer.snapEdge(edges: Int): OverlayLayer = apply { snapEdge = edges }

fun OverlayLayer.onOverlayClick(action: (OverlayLayer, View) -> Unit): OverlayLayer = apply { onClick = action }

fun OverlayLayer.onOverlayLongClick(action: (OverlayLayer, View) -> Unit): OverlayLayer = apply { onLongClick = action }
