package com.lorreto.instantcamera.ui.content_edit

import com.lorreto.modulecommon.model.MediaRawData
import kotlinx.coroutines.Job

/** Cancels the timeout and clears the pending label preview callback for this media. */
class LabelPreviewReloadCleanup(
    private val timeoutJob: Job,
    private val activity: ContentEditActivity,
    private val media: MediaRawData,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        timeoutJob.cancel()
        // Clear the callback only if it still belongs to this media, because a newer reload may
        // have replaced it.
        if (activity.captureLabelPreviewMediaId == media.id) {
            activity.captureLabelPreviewMediaId = null
            activity.captureLabelPreviewCallback = null
        }
    }
}
