package com.lorreto.stubs.devices

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.lorreto.modulecommon.model.Event
import java.util.concurrent.LinkedBlockingQueue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Test support: collects the app's EventBus events and waits on conditions while running the main looper. */
abstract class DeviceTestBase {
    protected val context: Context = ApplicationProvider.getApplicationContext()
    protected val events = LinkedBlockingQueue<Event<*>>()
    private val collector = object {
        @Subscribe fun on(e: Event<*>) { events.add(e) }
    }

    @Before fun register() {
        freshEventBus()
        EventBus.getDefault().register(collector)
    }
    /** Runs what is still posted to the main looper: a LiveData post dropped at test end would block its later posts. */
    @After fun settle() {
        EventBus.getDefault().unregister(collector)
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    companion object {
        /**
         * EventBus.getDefault() outlives a test, but Robolectric drops the main looper's messages when a test ends: a
         * MAIN delivery still pending then leaves the bus's main-thread poster marked busy, and no later test gets a
         * MAIN event (nor should it reach an earlier test's activities). Each test starts with a new bus.
         */
        fun freshEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    protected fun <T> until(what: String, seconds: Int = 10, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out waiting for $what"); throw IllegalStateException()
    }

    /** Waits for [live] to hold an S other than [before] (LiveData keeps the last test's value). */
    protected inline fun <reified S : Any> next(live: LiveData<*>, before: Any?, seconds: Int = 10): S =
        until(S::class.java.simpleName, seconds) { live.value.takeIf { it is S && it !== before } as S? }

    protected fun event(code: Int, seconds: Int = 10): Event<*> = until("event $code", seconds) { events.firstOrNull { it.code == code } }
}
