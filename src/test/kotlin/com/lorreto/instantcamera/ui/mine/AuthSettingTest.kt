/*
 * Opens the permissions page of the Mine container, taps its location row and answers the
 * resulting permission request itself. answerLocation checks the request that the shadow activity
 * recorded and grants the permissions to the application when the answer is a grant. It then calls
 * onRequestPermissionsResult with that one result for each permission. started drains the intents
 * the activity has launched, which shows whether the app's details settings page was opened.
 */
package com.lorreto.instantcamera.ui.mine

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ScreenDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The permissions page: a row asks Android through XXPermissions (its stand-in) and shows the answer
 * (this replaces the stand-in's own test, stubs/XXPermissionsTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AuthSettingTest {
    private lateinit var d: ScreenDriver
    private fun s(id: Int) = d.app.getString(id)

    @Before
    fun start() {
        d = ScreenDriver()
    }

    @After
    fun close() = d.close()

    /** Taps the location row and answers Android's dialog with [result]; returns the page's activity. */
    private fun answerLocation(result: Int) = d.launch(UserContainerActivity.getStartIntent(d.app, R.id.AuthSettingFragment)).run {
        assertNull("nothing allowed yet", find(s(R.string.app_login_word113)))
        tap(s(R.string.app_login_word_location))
        val activity = top!!
        // The shadow keeps the last requestPermissions call, with its request code and names,
        // without showing any dialog.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            asked.requestedPermissions.toList())
        // Granting on the application as well makes later permission checks agree with the
        // reported result.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(d.app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { result })
        activity
    }

    /**
     * nextStartedActivity removes each intent as it returns it, so the sequence ends at null, and
     * a second call sees only intents started since the first.
     */
    private fun started(activity: android.app.Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()

    @Test
    fun grantingLocationShowsTheRowAsAllowed() {
        val activity = answerLocation(PackageManager.PERMISSION_GRANTED)
        assertFalse(started(activity).contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS))
        d.wait(300)
        assertNotNull(d.find(s(R.string.app_login_word113)))
    }

    @Test
    fun denyingLocationOpensTheAppsSettingsPage() {
        // Robolectric shows no rationale, which is how Android tells "don't ask again".
        val activity = answerLocation(PackageManager.PERMISSION_DENIED)
        assertTrue(started(activity).contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS))
    }
}
