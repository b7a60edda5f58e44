/*
 * Mutable pair that holds an item together with its index.
 */
package com.lorreto.instantcamera.ktx

data class PredicateResult<T>(
    var item: T,
    var index: Int
)
