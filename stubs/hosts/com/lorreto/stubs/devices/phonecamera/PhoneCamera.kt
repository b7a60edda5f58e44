package com.lorreto.stubs.devices.phonecamera

import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for the phone's camera (the device, not the app): Robolectric has no camera HAL, so CameraX's provider
 * binds nothing and a picture taken through ImageCapture is the image file set in [picture]. The shadows are listed
 * in src/test/resources/robolectric.properties (androidx.camera.core/lifecycle are instrumented for them).
 */
object PhoneCamera {
    /** The file the camera "sees"; each takePicture copies it to the app's output file. */
    @Volatile var picture: File? = null
    @Volatile var picturesTaken = 0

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
        val source = PhoneCamera.picture ?: error("PhoneCamera.picture is not set")
        source.copyTo(out, overwrite = true)
        PhoneCamera.picturesTaken++
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(out))) }
    }
}
