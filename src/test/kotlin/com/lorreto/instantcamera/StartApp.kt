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
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="tap:id/tv_confirm;tap:Me"
 *
 * starts the manifest's launcher and writes target/screens/NN-step.png and .txt after the start and after each step.
 * Steps (separated by ';'): see ScreenDriver.step; -Dsteps=@FILE runs the lines of FILE as they are written, until
 * "end". -Dsettle=MS sets the clock time given after each step (1000). When the API stand-in (stubs/hosts, com.lorreto.stubs.api.ApiServer) is on the class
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
        val steps = System.getProperty("steps", "")
        if (!steps.startsWith("@")) return steps.split(';').filter { it.isNotBlank() }.forEach { run(driver, it) }
        // -Dsteps=@FILE: a session. Runs each line of FILE as it is written, until a line "end".
        val file = File(steps.substring(1))
        var done = 0
        while (true) {
            val lines = if (file.exists()) file.readLines().flatMap { it.split(';') }.filter { it.isNotBlank() } else emptyList()
            for (step in lines.drop(done)) {
                if (step.trim() == "end") return
                runCatching { run(driver, step) }.onFailure { println("step '$step' failed: ${it.message}") }
                done++
            }
            Thread.sleep(200)
        }
    }

    private fun run(driver: ScreenDriver, step: String) {
        driver.step(step)
        println(driver.shot(step))
    }
}
