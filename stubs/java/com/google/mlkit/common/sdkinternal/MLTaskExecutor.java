/* Plain stand-in for ML Kit's MLTaskExecutor (com.google.mlkit, Google-only, not served here): one worker thread. */
package com.google.mlkit.common.sdkinternal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MLTaskExecutor {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mlkit-worker");
        t.setDaemon(true);
        return t;
    });

    private MLTaskExecutor() {
    }

    public static Executor workerThreadExecutor() {
        return WORKER;
    }
}
