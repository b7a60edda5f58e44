/*
 * A () -> Unit that reports the current template's id back to the calling screen and then closes
 * the activity.
 */
package com.lorreto.instantcamera.ui.template_detail

import android.app.Activity
import android.content.Intent

internal class DeleteResultCallback(
    private val activity: TemplateDetailActivity
) : () -> Unit {
    override fun invoke() {
        val resultIntent =
            Intent().apply {
                putExtra(
                    "deleted_template_id",
                    activity.viewModel.currentTemp?.id ?: -1L
                )
            }
        // The result is set before finish so that the closing activity delivers it.
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }
}
