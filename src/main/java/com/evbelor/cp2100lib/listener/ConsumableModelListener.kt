package com.evbelor.cp2100lib.listener

/**
 * Consumable (ribbon/paper) model name.
 */
interface ConsumableModelListener {
    fun onConsumableModel(model: String)
}
