/*
 * Runnable that pairs an overlay layer with an action code and, when run, hands the layer to one
 * of two static OverlayLayer methods.
 */
package com.lorreto.layer.overlay;

public final class OverlayTask implements Runnable {
    // 0 runs the first overlay action, any other value the default one
    public final int action;
    public final OverlayLayer layer;

    public OverlayTask(OverlayLayer overlayLayer, int action) {
        this.action = action;
        this.layer = overlayLayer;
    }

    @Override
    public final void run() {
        // Only the exact value 0 picks runActionZero, and every other int, negatives included,
        // falls to runDefaultAction.
        switch (this.action) {
            case 0:
                OverlayLayer.runActionZero(this.layer);
                break;
            default:
                OverlayLayer.runDefaultAction(this.layer);
                break;
        }
    }
}
