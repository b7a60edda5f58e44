package com.lorreto.stubs.vision

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfRect
import org.opencv.core.Size
import org.opencv.objdetect.CascadeClassifier
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for Android's face detector (android.media.FaceDetector, beneath the ML Kit stand-in): its native detector
 * is not in Robolectric, where findFaces finds nothing. This shadow runs OpenCV's Haar cascade for frontal faces
 * (`haarcascade_frontalface_default.xml` of Debian's opencv-data, on org.openpnp's desktop natives) over the picture's
 * grey levels and reports each face as Android's detector does: the point between the eyes (at 40 % of the face box's
 * height) and the eye distance (40 % of its width).
 */
@Implements(FaceDetector::class)
class ShadowFaceDetector {
    @RealObject lateinit var detector: FaceDetector

    @Implementation
    protected fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val grey = Mat(h, w, CvType.CV_8UC1)
        grey.put(0, 0, ByteArray(w * h) { (Color.red(pixels[it]) * 299 + Color.green(pixels[it]) * 587 + Color.blue(pixels[it]) * 114).div(1000).toByte() })
        val found = MatOfRect().also { cascade.detectMultiScale(grey, it, 1.1, 3, 0, Size(w / 10.0, w / 10.0), Size()) }.toArray()
        found.take(faces.size).forEachIndexed { i, r ->
            faces[i] = ReflectionHelpers.callConstructor(FaceDetector.Face::class.java, ClassParameter.from(FaceDetector::class.java, detector)).also {
                ReflectionHelpers.setField(it, "mConfidence", FaceDetector.Face.CONFIDENCE_THRESHOLD)
                ReflectionHelpers.setField(it, "mMidPointX", r.x + r.width / 2f)
                ReflectionHelpers.setField(it, "mMidPointY", r.y + r.height * 0.4f)
                ReflectionHelpers.setField(it, "mEyesDist", r.width * 0.4f)
            }
        }
        return minOf(found.size, faces.size)
    }

    companion object {
        const val CASCADE = "/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml"

        private val cascade: CascadeClassifier by lazy {
            nu.pattern.OpenCV.loadLocally()
            CascadeClassifier(CASCADE).also { check(!it.empty()) { "$CASCADE is missing: install Debian's opencv-data" } }
        }
    }
}
