/* Plain stand-in for ML Kit's SelfieSegmenterOptions (com.google.mlkit); its settings change nothing here. */
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;

    public static class Builder {
        public Builder setDetectorMode(int mode) {
            return this;
        }

        public Builder enableRawSizeMask() {
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions();
        }
    }
}
