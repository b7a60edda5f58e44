/*
 * Plain stand-in for ML Kit selfie segmentation (com.google.mlkit.vision.segmentation, Google-only, not served
 * here). Without ML Kit's model there is no mask: process() fails, which the app treats as "no segmentation".
 */
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public final class Segmentation {
    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return new Segmenter();
    }

    public static final class Segmenter implements java.io.Closeable {
        public Task<SegmentationMask> process(InputImage image) {
            return Tasks.forException(new UnsupportedOperationException("selfie segmentation model not available"));
        }

        @Override
        public void close() {
        }
    }
}
