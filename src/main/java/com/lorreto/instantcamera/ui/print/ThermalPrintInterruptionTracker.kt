/*
 * Remembers which task index ran out of paper, so a later check can answer once whether that same
 * task should restart.
 */
package com.lorreto.instantcamera.ui.print

class ThermalPrintInterruptionTracker {

    private var paperOutTaskIndex: Int? = null

    fun markPaperOut(currentTaskIndex: Int, completedTaskCount: Int, totalTaskCount: Int) {
        // Nothing is stored when all tasks are done or the index lies outside 0 until total; total
        // 3 with index 3 stores null.
        paperOutTaskIndex = when {
            completedTaskCount >= totalTaskCount -> null
            currentTaskIndex in 0 until totalTaskCount -> currentTaskIndex
            else -> null
        }
    }

    fun consumeShouldRestartCurrentTask(
        currentTaskIndex: Int,
        completedTaskCount: Int,
        totalTaskCount: Int,
    ): Boolean {
        val pausedIndex = paperOutTaskIndex ?: return false
        // Cleared before the checks, so a second call returns false even after a true.
        paperOutTaskIndex = null
        return pausedIndex == currentTaskIndex &&
            completedTaskCount < totalTaskCount &&
            currentTaskIndex in 0 until totalTaskCount
    }

    fun clear() {
        paperOutTaskIndex = null
    }
}
