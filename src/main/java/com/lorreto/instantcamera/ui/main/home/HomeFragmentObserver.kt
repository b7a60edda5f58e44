/*
 * Adapts a Kotlin function to a LiveData Observer by passing each changed value to it. Equality
 * and hash code come from the wrapped function, so two wrappers around the same function compare
 * equal.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class HomeFragmentObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
	override fun onChanged(value: Any?) {
		function(value)
	}

	override fun getFunctionDelegate(): Function<*> {
		return function
	}

	override fun equals(other: Any?): Boolean {
		if (other is Observer<*> && other is FunctionAdapter) {
			return getFunctionDelegate() == other.getFunctionDelegate()
		}
		return false
	}

	override fun hashCode(): Int {
		return getFunctionDelegate().hashCode()
	}
}
