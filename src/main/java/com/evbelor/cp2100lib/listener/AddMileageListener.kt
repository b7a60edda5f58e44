package com.evbelor.cp2100lib.listener

/**
 * Held by PrinterOperator; no reply is delivered to it yet.
 */
interface AddMileageListener
