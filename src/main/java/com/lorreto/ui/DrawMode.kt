/*
 * Lists three named color-gamut draw modes plus an ALL option.
 */
package com.lorreto.ui

enum class DrawMode {
    DCI_P3,
    REC_2020,
    REC_709,
    ALL
}
