/*
 * Stores a ViewTag owner on a view under one fixed tag id.
 */
package app.crash

import android.view.View
import com.lorreto.instantcamera.R
import viewtree.ViewTag

fun View.setViewTag(owner: ViewTag?) {
    this.setTag(R.id.qdx_fill_type_lin, owner)
}
