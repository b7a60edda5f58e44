/*
 * Holds a file-private tag string for the beautify package.
 */
package com.lorreto.instantcamera.ui.beautify

private const val TAG1 = "com.lorreto.instantcamera.ui.beautify"
