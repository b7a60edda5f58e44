/*
 * Holds a file-private log tag string for the beautify template package.
 */
package com.lorreto.instantcamera.ui.beautify.template

private const val TAG = "com.lorreto.instantcamera.ui.beautify"
