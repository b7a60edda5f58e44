/*
 * Netty calls operationComplete once the future finishes, whether it succeeded, failed or was
 * cancelled, and the future is passed unchanged to SocketHelper.onConnectFinished.
 */
package com.lorreto.modulecommon.protocol.camera;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

public final class SocketOperationListener implements GenericFutureListener {
    @Override
    public final void operationComplete(Future future) {
        SocketHelper.onConnectFinished(future);
    }
}
