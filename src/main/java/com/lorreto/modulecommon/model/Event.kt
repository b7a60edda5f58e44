package com.lorreto.modulecommon.model

/**
 * The app's EventBus message: a code (see EventCode and the protocol parsers) and what goes with it.
 */
class Event<T> @JvmOverloads constructor(val code: Int, val data: T? = null) {
    override fun toString() = "Event(code=$code, data=$data)"
}
