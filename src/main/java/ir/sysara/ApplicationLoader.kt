/*
 * Runs one-time process startup and supplies ExoPlayer media plumbing to the rest of the app.
 * onCreate first stores the instance in the companion, then sets up crash reporting, the user
 * agent, analytics, CallaVan, debug-only logcat capture, Jitsi defaults, two notification
 * channels, a foreground/background observer, React Native font and RTL support, and the FCM
 * token. getDataSourceFactory wraps an HTTP source in a cache-backed source. Its SimpleCache is
 * created once, on first use, in an app-specific directory. userAgent is set in onCreate and must
 * exist before any data source factory is built.
 */
package ir.sysara

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.react.modules.i18nmanager.I18nUtil
import com.facebook.react.views.text.ReactFontManager
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import io.callavan.sdk.CallaVan
import io.callavan.sdk.CallaVanConfig
import io.callavan.sdk.LogLevel

import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.CrashReporter
import ir.sysara.util.UxEventSender
import ir.sysara.widgets.ForegroundBackgroundListener

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import org.velrotia.call.CallPushReceiver
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions

open class ApplicationLoader : Application() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var userAgent: String
    /**
     * Created on first use and then reused, so every cache shares one database.
     */
    private var databaseProvider: DatabaseProvider? = null
    private var downloadDirectory: File? = null
    private var downloadCache: Cache? = null

    /**
     * Built when the application object is constructed and installed as Jitsi's default in
     * onCreate; every flag is a string key with a boolean value except resolution, which takes an
     * integer.
     */
    private val conferenceOptions: JitsiMeetConferenceOptions =
        JitsiMeetConferenceOptions.Builder()
            .setFeatureFlag("welcomepage.enabled", false)
            .setFeatureFlag("pip.enabled", false)
            .setFeatureFlag("live-streaming.enabled", false)
            .setFeatureFlag("raise-hand.enabled", true)
            .setFeatureFlag("meeting-password.enabled", false)
            .setFeatureFlag("close-captions.enabled", false)
            .setFeatureFlag("share-document.enabled", true)
            .setFeatureFlag("help-button.enabled", false)
            .setFeatureFlag("inviting.enabled", true)
            .setFeatureFlag("video-share.enabled", false)
            .setFeatureFlag("private-message.enabled", false)
            .setFeatureFlag("inviteMoreHeader.enabled", false)
            .setFeatureFlag("pinParticipant.enabled", false)
            .setFeatureFlag("call-integration.enabled", false)
            .setFeatureFlag("lobby-mode.enabled", false)
            .setFeatureFlag("resolution", 360)
            .setFeatureFlag("mute-all.enabled", true)
            .setFeatureFlag("close-room.enabled", true)
            .build()

    private fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        return DefaultHttpDataSourceFactory(userAgent)
    }

    /**
     * Reads go to the cache first and to upstream on a miss; FileDataSourceFactory reads the
     * cached files, and the null write-sink factory makes the cache read-only for this source.
     */
    private fun buildCacheDataSourceFactory(
        upstream: DefaultDataSourceFactory,
        cache: Cache
    ): CacheDataSourceFactory {
        // Flag 2: ignore the cache on read errors and fall back to upstream.
        return CacheDataSourceFactory(
            cache, upstream, FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null
        )
    }

    private fun createCallNotificationChannel() {
        // Notification channels exist only from API 26; older devices skip this and post without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications must name this channel id to get its ringtone and lock-screen
            // settings.
            val notificationChannel = NotificationChannel(
                "Sysara-Call",
                "Example Call Notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            // Shows the full notification content on the lock screen.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            // Plays the default ringtone with ringtone usage, so incoming calls sound like phone
            // calls rather than short alerts.
            notificationChannel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Once a channel exists, Android keeps its importance and sound, so later edits here
            // do not reach devices that already have it.
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun createGeneralNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sets no sound, so the system default notification sound applies.
            val notificationChannel = NotificationChannel(
                "Sysara-Notification",
                "Example Notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun getServerEnvironment(): String {
        // Only the release build type maps to production; debug and any other build type use
        // sandbox.
        return if (BuildConfig.BUILD_TYPE == "release") {
            "production"
        } else {
            "sandbox"
        }
    }

    /**
     * Called from getDownloadCache, which holds the lock.
     */
    private fun getDatabaseProvider(): DatabaseProvider {
        if (databaseProvider == null) {
            databaseProvider = ExoDatabaseProvider(this)
        }
        return databaseProvider!!
    }

    private fun getDownloadDirectory(): File? {
        // The external app files directory is null when shared storage is unavailable; internal
        // storage is the fallback.
        if (downloadDirectory == null) {
            downloadDirectory = getExternalFilesDir(null)
            if (downloadDirectory == null) {
                downloadDirectory = filesDir
            }
        }
        return downloadDirectory
    }

    private fun initCallaVan() {
        // The server environment follows the build type through getServerEnvironment.
        val config = CallaVanConfig(this, "YOUR_CALLAVAN_APP_TOKEN", getServerEnvironment(), true)
        config.setLogLevel(LogLevel.SUPRESS)
        CallaVan.onCreate(config)
        // Forwards activity pause and resume to CallaVan for the lifetime of the process.
        registerActivityLifecycleCallbacks(CallaVanLifecycleCallbacks())
    }

    private fun initFileLogging() {
        // Logcat is captured to a file only in non-release builds.
        if (BuildConfig.BUILD_TYPE == "release") {
            return
        }

        val logDirectory = File(getExternalFilesDir(null).toString())
        val logsDirectory = File("$logDirectory/logs")
        // Second-level precision gives each launch its own file name.
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())
        val logFile = File(logsDirectory, "example_log_$timestamp.txt")

        if (!logDirectory.exists()) {
            logDirectory.mkdir()
        }

        if (!logsDirectory.exists()) {
            logsDirectory.mkdir()
        }

        try {
            // Clears the existing log buffer so the file starts at this launch, then starts a
            // logcat process that keeps writing to the file.
            Runtime.getRuntime().exec("logcat -c")
            Runtime.getRuntime().exec("logcat -f $logFile")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new factory chain on each call, but every chain reads from the same cache.
     */
    fun getDataSourceFactory(): DataSource.Factory {
        return buildCacheDataSourceFactory(
            DefaultDataSourceFactory(this, buildHttpDataSourceFactory()),
            getDownloadCache()
        )
    }

    /**
     * Returns whether extension renderers should be used.
     */
    private fun shouldUseExtensionRenderers(): Boolean {
        return true
    }

    /**
     * shouldUseExtensionRenderers always returns true, so the mode is never OFF. true gives
     * PREFER, where extension decoders take priority over platform ones. false gives ON, where
     * they are used only when no platform decoder fits.
     */
    fun buildRenderersFactory(preferExtensionRenderer: Boolean): RenderersFactory {
        val extensionRendererMode =
            if (shouldUseExtensionRenderers())
                if (preferExtensionRenderer)
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                else
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
            else
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
        return DefaultRenderersFactory(this).setExtensionRendererMode(extensionRendererMode)
    }

    /**
     * Synchronized so concurrent first calls create only one SimpleCache, since ExoPlayer rejects
     * a second instance on the same folder. NoOpCacheEvictor never removes content.
     */
    @Synchronized
    protected fun getDownloadCache(): Cache {
        if (downloadCache == null) {
            val downloadContentDirectory = File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY)
            downloadCache = SimpleCache(
                downloadContentDirectory,
                NoOpCacheEvictor(),
                getDatabaseProvider()
            )
        }
        return downloadCache!!
    }

    /**
     * Fetches the token asynchronously and passes it to the call push receiver when the task
     * completes.
     */
    fun loadFcmToken() {
        val messaging = FirebaseMessaging.getInstance()
        messaging.token.addOnCompleteListener(object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                try {
                    // Reading result throws if the task failed, and the null assertion throws on a
                    // null token; the catch logs both cases.
                    val token = task.result
                    CallPushReceiver.onFcmTokenUpdate(this@ApplicationLoader, token!!)
                    Log.i("loadFcmToken", "success")
                } catch (e: Exception) {
                    Log.e("loadFcmToken", "failed", e)
                }
            }

        })
    }

    override fun onCreate() {
        // The instance is stored before anything else, so code started from the later steps can
        // already use getAppContext.
        super.onCreate()
        instance = this
        CrashReporter.init(this)
        warmUp()
        // Set before any media factory is built, because buildHttpDataSourceFactory reads it.
        userAgent = Util.getUserAgent(this, BuildConfig.APPLICATION_ID)
        UxEventSender.sendDeviceData()
        AnalyticsTracker.initFirebaseAnalytics()
        initCallaVan()
        initFileLogging()
        JitsiMeet.setDefaultConferenceOptions(conferenceOptions)

        createCallNotificationChannel()
        createGeneralNotificationChannel()

        // ProcessLifecycleOwner reports the whole app moving between foreground and background,
        // not single activities.
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(ForegroundBackgroundListener())

        // Registers the bundled font under this family name so React Native text can use it.
        ReactFontManager.getInstance().addCustomFont(this, "IRANSansMobile", R.font.iran_sans_mobile)
        // Lets layouts mirror when the device locale is right-to-left.
        I18nUtil.getInstance().allowRTL(this, true)
        loadFcmToken()
    }


    companion object {
        /**
         * Assigned in onCreate; getAppContext and getApp throw
         * UninitializedPropertyAccessException before that.
         */
        private lateinit var instance: ApplicationLoader
        /**
         * Subfolder of the download directory that holds the SimpleCache files.
         */
        private const val DOWNLOAD_CONTENT_DIRECTORY = "downloads"

        fun getAppContext(): Context {
            return instance.applicationContext
        }

        @Synchronized
        fun getApp(): ApplicationLoader {
            return instance
        }
    }
}
