/*
 * Singleton states for the list footer: loading, no more data, network error.
 */
package com.lorreto.instantcamera.ui.main.home

sealed class FooterState {
    object Loading : FooterState()
    object NoMore : FooterState()
    object NetworkError : FooterState()

}
