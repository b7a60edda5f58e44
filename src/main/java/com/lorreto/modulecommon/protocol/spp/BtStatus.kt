package com.lorreto.modulecommon.protocol.spp

/**
 * What BtPrinterHelper.print reports about one page on the P100.
 */
enum class BtStatus {
    NONE, CONNECTING, CONNECTED, DISCONNECT,
    TRANSFER, SENDING, PRINT, SUCCESS,
    ERROR, TRANSFERORERROR, OVERHEAT, OVERHEATJAM
}
