/*
 * Stand-in for RxAndroidBle 3's ServiceDiscoveryOperation (com.polidea.rxandroidble3.internal.operations): keeps
 * a link's discovered services; d() (the name the app's code calls) stores a discovery result.
 */
package com.polidea.rxandroidble3.internal.operations;

import com.polidea.rxandroidble3.RxBleDeviceServices;

public class ServiceDiscoveryOperation {
    public volatile RxBleDeviceServices services;

    public static void d(ServiceDiscoveryOperation operation, RxBleDeviceServices services) {
        operation.services = services;
    }
}
