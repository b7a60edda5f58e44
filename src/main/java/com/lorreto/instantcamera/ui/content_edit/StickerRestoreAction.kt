/*
 * A deferred action for one picture id: it refreshes the active print-area bounds, then restores
 * that picture's stickers, then its texts.
 */
package com.lorreto.instantcamera.ui.content_edit

internal class StickerRestoreAction(
    private val activity: ContentEditActivity,
    private val picId: Long
) : () -> Unit {
    override fun invoke() {
        activity.refreshActivePrintAreaBounds()
        activity.stickerManager.restoreStickersForPic(picId)
        activity.textManager.restoreTextsForPic(picId)
    }
}
