package com.lorreto.instantcamera

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * The start command (not part of the default test run, its name matches no Surefire pattern):
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="tap:Agree;tap:id/tabMine;back"
 *
 * starts the manifest's launcher and writes target/screens/NN-step.png and .txt after the start and after each step.
 * Steps (separated by ';'): tap:TEXT or tap:id/NAME, type:id/NAME=TEXT, back, wait:MS. -Dsettle=MS sets the clock
 * time given after each step (1000). When the API stand-in (stubs/hosts, com.lorreto.stubs.api.ApiServer) is on the class
 * path it serves the app's HTTP API on this machine (-Dapi=none leaves it off); without it the calls fail as offline.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST) // the main looper on a thread of its own, as on a phone: the app's
// crash guard (CrashHandler) runs Looper.loop() inside a message once consent is given
class StartApp {
    @Test
    fun run() {
        if (System.getProperty("api") != "none") {
            runCatching { Class.forName("com.lorreto.stubs.api.ApiServer").getMethod("forApp").invoke(null) }
        }
        com.lorreto.stubs.devices.Devices.phone(org.robolectric.RuntimeEnvironment.getApplication())
        val driver = ScreenDriver(File(System.getProperty("screens", "target/screens")))
        driver.launch()
        assertNotNull("the launcher did not start (its class is not in the build?)\n" + driver.dump(), driver.top)
        println(driver.shot("start"))
        System.getProperty("steps", "").split(';').filter { it.isNotBlank() }.forEach {
            driver.step(it)
            println(driver.shot(it))
        }
    }
}
