/*
 * Plain stand-in for ML Kit face detection (com.google.mlkit.vision.face, Google-only, not served here): runs
 * Android's own android.media.FaceDetector on an RGB_565 copy, on the ML worker thread, and keeps the faces at
 * least minFaceSize of the image wide. Boxes are built from the eye midpoint and eye distance.
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public final class FaceDetection {
    private static final int MAX_FACES = 8;

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }

    public static final class FaceDetector implements java.io.Closeable {
        private final FaceDetectorOptions options;

        FaceDetector(FaceDetectorOptions options) {
            this.options = options;
        }

        public Task<List<Face>> process(InputImage image) {
            return Tasks.call(MLTaskExecutor.workerThreadExecutor(), () -> detect(image.getBitmap()));
        }

        private List<Face> detect(Bitmap source) {
            int w = source.getWidth() & ~1;
            Bitmap rgb565 = Bitmap.createBitmap(source, 0, 0, w, source.getHeight()).copy(Bitmap.Config.RGB_565, false);
            android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
            int count = new android.media.FaceDetector(w, rgb565.getHeight(), MAX_FACES).findFaces(rgb565, found);
            List<Face> faces = new ArrayList<>();
            PointF mid = new PointF();
            for (int i = 0; i < count; i++) {
                float eyes = found[i].eyesDistance();
                if (eyes * 2 < options.minFaceSize * w) {
                    continue;
                }
                found[i].getMidPoint(mid);
                faces.add(new Face(new Rect(Math.round(mid.x - eyes), Math.round(mid.y - eyes),
                        Math.round(mid.x + eyes), Math.round(mid.y + eyes * 1.5f))));
            }
            return faces;
        }

        @Override
        public void close() {
        }
    }
}
