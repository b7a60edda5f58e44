/*
 * One callback; implementers get the mileage as an Int.
 */
package com.evbelor.cp2100lib.listener

/**
 * Printed mileage.
 */
interface MileageListener {
    fun onMileage(mileage: Int)
}
