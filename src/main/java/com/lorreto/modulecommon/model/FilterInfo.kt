/*
 * Plain value for one filter entry; equality compares name, id and fullName.
 */
package com.lorreto.modulecommon.model

data class FilterInfo(
    val name : String,
    val id : String,
    val fullName: String
)
