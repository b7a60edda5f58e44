/*
 * Declares a service that cannot be bound, since onBind always returns null.
 */
package com.lorreto.instantcamera.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class WebPreloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
