package com.lorreto.stubs.devices.phonecamera

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.lorreto.stubs.devices.phone.PhoneGallery
import java.io.IOException
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for the phone's camera (the device, not the app): Robolectric has no camera HAL, so CameraX's provider
 * binds nothing and a picture taken through ImageCapture is a landscape the camera draws when it is taken
 * ([PhoneGallery.scene], 1200x1600), written as a JPEG to the app's output file; a failure to write it goes to the
 * app's onError. The shadows are listed in src/test/resources/robolectric.properties (androidx.camera.core/lifecycle
 * are instrumented for them).
 */
object PhoneCamera {
    internal val provider: ProcessCameraProvider by lazy {
        Shadow.newInstance(ProcessCameraProvider::class.java, arrayOf(Class.forName("androidx.camera.lifecycle.LifecycleCameraProviderImpl")), arrayOf<Any?>(null))
    }

    /** A camera that accepts every control call and does nothing (zoom, focus). */
    internal val camera: Camera = java.lang.reflect.Proxy.newProxyInstance(
        Camera::class.java.classLoader, arrayOf(Camera::class.java)
    ) { _, _, _ -> null } as Camera
}

@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowCameraProviderCompanion {
    @Implementation
    fun getInstance(context: android.content.Context): ListenableFuture<ProcessCameraProvider> =
        CallbackToFutureAdapter.getFuture { it.set(PhoneCamera.provider); "phone camera" }
}

@Implements(value = ProcessCameraProvider::class, isInAndroidSdk = false)
class ShadowProcessCameraProvider {
    @Implementation
    protected fun __constructor__(impl: Any?) {}

    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera = PhoneCamera.camera

    @Implementation
    fun unbindAll() {}
}

@Implements(value = ImageCapture::class, isInAndroidSdk = false)
class ShadowImageCapture {
    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        val out = options.file ?: return
        val picture = PhoneGallery.scene(1200, 1600, Color.rgb(70, 150, 60))
        try {
            out.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: IOException) {
            return executor.execute { callback.onError(ImageCaptureException(ImageCapture.ERROR_FILE_IO, "Cannot save the picture", e)) }
        }
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(out))) }
    }
}
