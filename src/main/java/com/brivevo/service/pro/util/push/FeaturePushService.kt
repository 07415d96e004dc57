/*
 * Runs a foreground service whose ongoing notification shows four feature icons, and tapping an
 * icon opens SplashActivity with the matching scan type. start passes a "reload" flag, which
 * onStartCommand copies into the companion's silent field. onStartCommand then creates the
 * channel, builds the custom RemoteViews and posts the notification through startForeground, in
 * that order. Because silent lives in the companion, it is shared by every instance in the
 * process.
 */
package com.brivevo.service.pro.util.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import codes.RequestCodes
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.splash.SplashActivity
import scan.ScanIntents
import scan.ScanType

class FeaturePushService: Service() {
    companion object {
        private var running = false
        private var silent = false

        /**
         * Starts a foreground service with a sticky notification.
         *
         * By tapping on an icon corresponding to the desired feature in a notification,
         * a user will be redirected to a respective screen.
         *
         * @param context The context to start the service.
         * @param silent value passed to the service as the "reload" extra.
         *
         */
        fun start(context: Context, silent: Boolean = false) {
            // Starting a service can throw on newer Android releases because of limits on starting
            // from the background; the exception is only printed, so start never fails for its
            // caller.
            try {
                Intent(context, FeaturePushService::class.java).apply {
                    putExtra("reload", silent)

                    when {
                        // From API 26 the service must call startForeground soon after this kind
                        // of start, which onStartCommand does on every start.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> context.startForegroundService(this)
                        else -> context.startService(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun createNotificationChannel() {
        val notificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26; older releases use the priority set on the builder
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "com.brivevo.service.pro.channelId",
                resources.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableVibration(false)
            // Channel settings are fixed once the channel exists, so changing these values does
            // not affect a channel that was already created.
            channel.vibrationPattern = longArrayOf(0)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun startForegroundNotification() {
        createNotificationChannel()

        NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_clean)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContent(buildRemoteViews())
            .setOngoing(true)
            .setOnlyAlertOnce(true).apply {

                // Low priority affects only releases before API 26; on newer ones the channel's
                // default importance applies.
                if (silent) setAutoCancel(false).setPriority(NotificationCompat.PRIORITY_LOW)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) setChannelId("com.brivevo.service.pro.channelId")

                // The fixed id 776 means each start replaces the same notification instead of
                // adding another.
                startForeground(776, build())
            }
    }

    private fun buildRemoteViews(): RemoteViews {
        return RemoteViews( packageName, R.layout.sticky_notify).apply {

            // RemoteViews calls the named setter on each view in the process that draws the
            // notification.
            setInt(R.id.iconBoost, "setImageResource", R.drawable.menu_booster_selected)
            setInt(R.id.iconCpu, "setImageResource", R.drawable.menu_temperature_selected)
            setInt(R.id.iconCLean, "setImageResource", R.drawable.menu_trash_selected)
            setInt(R.id.iconBattery, "setImageResource", R.drawable.menu_battery_selected)

            setOnClickPendingIntent(
                R.id.layoutBoost,
                buildPendingIntent(ScanType.booster)
            )

            setOnClickPendingIntent(
                R.id.layoutCpu,
                buildPendingIntent(ScanType.cpu)
            )

            setOnClickPendingIntent(
                R.id.layoutClean,
                buildPendingIntent(ScanType.junk)
            )

            setOnClickPendingIntent(
                R.id.layoutBattery,
                buildPendingIntent(ScanType.battery)
            )
        }
    }

    private fun buildPendingIntent(
        scanType: ScanType
    ) = Intent(this, SplashActivity::class.java).let {
        ScanIntents.putScanType(it, scanType)
        it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Intents that differ only in extras match the same PendingIntent, so the request code is
        // what keeps the four buttons apart; with FLAG_UPDATE_CURRENT a shared code would give
        // every button the last scan type.
        PendingIntent.getActivity(
            this,
            RequestCodes.next(),
            it,
            PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true)

        running = false
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        silent = intent?.getBooleanExtra("reload", false) ?: silent
        startForegroundNotification()
        // START_STICKY makes the system recreate the service after the process is killed and call
        // this again with a null intent, which is why the read above falls back to the current
        // silent value.
        return START_STICKY
    }

}
