/*
 * Makes one upstream connection shared among all callers. The first apply wraps its upstream in a
 * reference-counted replay of the latest item and caches it. Later calls get that cached stream
 * while it lives and ignore their own upstream.
 */
package com.polidea.rxandroidble3.utils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.operators.observable.ObservableRefCount;

import java.util.concurrent.atomic.AtomicReference;

@Deprecated
public class ConnectionSharingAdapter implements ObservableTransformer {

    final AtomicReference<Observable> connectionObservable = new AtomicReference<>();

    @Override
    public ObservableSource apply(Observable upstream) {
        Observable sharedConnection;
        // The lock makes concurrent first calls agree on one shared stream instead of each
        // building its own.
        synchronized (connectionObservable) {
            sharedConnection = connectionObservable.get();
            if (sharedConnection == null) {
                // One shared connection replaying its latest value; the cached reference is cleared once it ends.
                sharedConnection = new ObservableRefCount(upstream
                        .doFinally(new Action() {
                            @Override
                            public void run() {
                                // Runs when the upstream terminates or is disposed, so the next
                                // apply builds a fresh connection.
                                connectionObservable.set(null);
                            }
                        })
                        .replay(1));
                connectionObservable.set(sharedConnection);
            }
        }

        return sharedConnection;
    }
}
