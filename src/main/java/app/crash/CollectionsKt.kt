package app.crash

import builder.ListBuffer
import java.util.Collections

// Freezes the list; an empty list is replaced by the shared empty instance.
fun build(list: ListBuffer<*>): ListBuffer<*> {
    // Even an empty list is marked read-only before EMPTY is returned in its place.
    list.checkMutable()
    list.readOnly = true
    if (list.length > 0) {
        return list
    }
    return ListBuffer.EMPTY
}

fun singletonList(element: Any?): List<Any?> = Collections.singletonList(element)
