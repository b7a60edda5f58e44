package stubs

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The XXPermissions stand-in asks Android and reports the user's answer to the callback. */
@RunWith(RobolectricTestRunner::class)
class XXPermissionsTest {
    private val results = mutableListOf<String>()
    private val callback = object : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            results += "granted $permissions $allGranted"
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            results += "denied $permissions $doNotAskAgain"
        }
    }

    private fun answer(result: Int) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        XXPermissions.with(activity).permission(arrayOf(Manifest.permission.CAMERA)).request(callback)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun grantedRequestReachesOnGranted() {
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf("granted [android.permission.CAMERA] true"), results)
    }

    @Test
    fun deniedRequestReachesOnDenied() {
        answer(PackageManager.PERMISSION_DENIED)
        // Robolectric shows no rationale, which is how Android tells "don't ask again".
        assertEquals(listOf("denied [android.permission.CAMERA] true"), results)
    }
}
