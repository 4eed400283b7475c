package messaging

import app.util.Helpers

import tasks.TaskCompletion

import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

/**
 * Hands the app's notifications to Google Play services when shouldDelegate, or takes them back,
 * then records that the setup ran and completes completion.
 */
@RequiresApi(Build.VERSION_CODES.Q)
class NotificationDelegationRunnable(
    private val context: Context,
    private val shouldDelegate: Boolean,
    private val completion: TaskCompletion
) : Runnable {

    override fun run() {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notificationDelegate = if (shouldDelegate) "com.google.android.gms" else null
        Helpers.preferences(context).edit().putBoolean("proxy_notification_initialized", true).apply()
        completion.setResult(null)
    }
}
