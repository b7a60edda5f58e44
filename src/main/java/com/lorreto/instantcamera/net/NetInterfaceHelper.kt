/*
 * Singleton object exposing getFilterList, which takes no arguments and returns Unit.
 */
package com.lorreto.instantcamera.net

object NetInterfaceHelper {
	fun getFilterList() {
	}
}
