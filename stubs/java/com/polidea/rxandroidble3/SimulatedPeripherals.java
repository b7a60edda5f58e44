package com.polidea.rxandroidble3;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hook of the RxAndroidBle stand-in for hosts simulated in tests (stubs/hosts): the BLE peripherals in range. A scan
 * finds them, a connection to one reaches it, a write goes to {@link Peripheral#onWrite} and what it answers through
 * {@link Link#notify} reaches the notification set up on that characteristic. Not part of RxAndroidBle.
 */
public final class SimulatedPeripherals {
    private SimulatedPeripherals() {}

    /** A simulated peripheral. */
    public interface Peripheral {
        String getName();
        String getMacAddress();
        List<UUID> getServiceUuids();
        /** Raw advertisement (AD structures), as ScanResult.getScanRecord().getBytes() gives it. */
        byte[] getScanRecord();
        void onConnect(Link link);
        void onWrite(UUID characteristic, byte[] value);
    }

    /** The peripheral's side of a connection. */
    public interface Link {
        void notify(UUID characteristic, byte[] value);
        /** Drops the connection (the app sees it as lost). */
        void disconnect();
    }

    public static final List<Peripheral> IN_RANGE = new CopyOnWriteArrayList<>();

    public static Peripheral find(String macAddress) {
        for (Peripheral p : IN_RANGE) if (p.getMacAddress().equalsIgnoreCase(macAddress)) return p;
        return null;
    }
}
