package app.callback

import app.encoding.TlvWriter
import java.util.Objects

class ResultDispatcher(
    // kind 0: target is the listener, which may be set after construction
    // kind 1: target is a TlvWriter
    // other kinds: target is the request key in PendingRegistry
    var target: Any?,
    val kind: Int,
) : Listener {

    constructor() : this(null, 0)

    override fun accept(o: Any?) {
        when (kind) {
            0 -> {
                Objects.requireNonNull(target, "Listener is not set.")
                (target as Listener).accept(o)
            }
            // A null result is replaced with Signal(-3), so the writer always receives a non-null
            // event.
            1 -> (target as TlvWriter).postEvent(o as Signal? ?: Signal(-3))
            else -> {
                val result = o as Signal?
                var listeners: ArrayList<Listener>?

                synchronized(PendingRegistry.lock) {
                    // Removing under the lock hands a key's listeners to exactly one caller, so
                    // they run at most once even if results race.
                    listeners = PendingRegistry.map.remove(target as String) as ArrayList<Listener>?
                }

                // Listeners are called outside the lock. A missing key, whether already delivered
                // or never registered, does nothing.
                listeners?.forEach { it.accept(result) }
            }
        }
    }
}
