/*
 * Starts and stops one foreground Service class and keeps a running flag that startService sets
 * and onServiceDestroyed clears.
 */
package app.helpers

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * All methods synchronize on this instance.
 */
class ForegroundServiceController(private val serviceClass: Class<out Service>) {

    private var running = false

    @Synchronized
    fun startService(context: Context, configure: ((Intent) -> Unit)?) {
        running = true

        val intent = Intent(context, serviceClass)
        // The caller may add extras to the intent before the start; a null configure sends it
        // unchanged.
        configure?.invoke(intent)
        ContextCompat.startForegroundService(context, intent)
    }

    @Synchronized
    fun stopService(context: Context) {
        // Running or not, the service is stopped right away.
        context.stopService(Intent(context, serviceClass))
    }

    @Synchronized
    fun onServiceDestroyed(service: Service) {
        running = false
    }
}
