package com.lorreto.stubs.devices.phone

import android.os.Environment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowEnvironment

/**
 * The phone's external storage is mounted, as on a phone. Robolectric's Environment shadow starts (and is reset after
 * every test) in MEDIA_REMOVED, and a test's @Before comes only after the application's onCreate, where the app
 * resolves its cache folders once (FileUtils through PathUtils.getExternalAppCachePath, "" when not mounted). This
 * plugin (META-INF/services) mounts it before each test's application is created.
 */
class MountedStorage : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
}
