/*
 * Ends a my-templates load by clearing the loading flag and reporting false to onComplete.
 */
package com.lorreto.instantcamera.ui.beautify.template

class LoadMyTemplatesCompleteHandler(
    private val model: TemplateViewModel,
    private val onComplete: (Boolean) -> Unit
) {
    fun run() {
        model._isLoading.set(false)
        onComplete(false)
    }

}
