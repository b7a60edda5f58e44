/*
 * Gives the columns and rows per print sheet; in every entry, printCount equals their product.
 */
package com.lorreto.instantcamera.data

enum class IDPhotoPrintLayout(val cols: Int, val rows: Int, val printCount: Int) {
    GRID_2x2(2, 2, 4),
    GRID_2x1(1, 2, 2),
    GRID_1x1(1, 1, 1)
}
