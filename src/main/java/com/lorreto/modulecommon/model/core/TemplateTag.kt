/*
 * Holds a template tag's name and isAddButton flag, with a random UUID localId by default.
 */
package com.lorreto.modulecommon.model.core

import java.util.UUID

data class TemplateTag(
    val localId: String = UUID.randomUUID().toString(),
    val name: String,
    val isAddButton: Boolean = false
)
