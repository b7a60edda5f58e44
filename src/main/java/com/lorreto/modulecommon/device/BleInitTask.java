/*
 * Calls BleHelper.primeHighPriorityRequest each time run is invoked and keeps no state.
 */
package com.lorreto.modulecommon.device;

import s4.a_2;

public final class BleInitTask implements a_2 {
    @Override
    public final void run() {
        BleHelper.primeHighPriorityRequest();
    }
}
