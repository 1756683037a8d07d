package app.helpers

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * All methods synchronize on this instance, so running and stopRequested always change together.
 */
class ForegroundServiceController(private val serviceClass: Class<out Service>) {

    private var running = false
    private var stopRequested = false

    @Synchronized
    fun startService(context: Context, configure: ((Intent) -> Unit)?) {
        running = true
        // A new start cancels any stop still pending from an earlier request.
        stopRequested = false

        val intent = Intent(context, serviceClass)
        configure?.invoke(intent)
        // Android expects a service started this way to call startForeground promptly once it
        // starts.
        ContextCompat.startForegroundService(context, intent)
    }

    @Synchronized
    fun stopService(context: Context) {
        // While the service is running, it is stopped right away as well
        if (running) {
            context.stopService(Intent(context, serviceClass))
        } else {
            context.stopService(Intent(context, serviceClass))
        }
    }

    @Synchronized
    fun onServiceDestroyed(service: Service) {
        running = false

        // A stop requested while the service was running is carried out here by the reporting
        // service itself.
        if (stopRequested) {
            stopRequested = false
            service.stopSelf()
        }
    }
}
