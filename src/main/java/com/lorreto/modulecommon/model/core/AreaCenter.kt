package com.lorreto.modulecommon.model.core

import java.io.Serializable

data class AreaCenter(
    val x: Double = 0.5,
    val y: Double = 0.5,
) : Serializable {
    companion object {
        /**
         * Changing this makes previously serialized instances fail to deserialize.
         */
        private const val serialVersionUID: Long = 1
    }
}
