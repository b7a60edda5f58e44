/*
 * Holder class whose private constructor keeps outside code from creating an instance.
 */
package com.lorreto.layer.overlay.ktx;

public final class OverlayResourceIds {
    private OverlayResourceIds() {
    }
}
