package com.lorreto.modulecommon.model

/**
 * The app's EventBus message: a code (see EventCode and the protocol parsers) and what goes with it.
 */
class Event<T>(val code: Int, val data: T?) {
    override fun toString() = "Event(code=$code, data=$data)"

    companion object {
        /** An event that carries only its code. */
        operator fun invoke(code: Int): Event<Any?> = Event(code, null)
    }
}
