/*
 * Exception subclass that adds nothing beyond the message passed to its constructor.
 */
package com.lorreto.instantcamera.manager.print

class ProfileResourceMissingException(message: String) : Exception(message)
