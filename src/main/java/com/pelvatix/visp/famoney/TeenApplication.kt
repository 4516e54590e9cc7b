package com.pelvatix.visp.famoney

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.FirebaseApp
import com.pelvatix.visp.famoney.ui.components.ApplicationLifecycleObserver
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.publicKey
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber

/**
 * Sets up what the rest of the app reads through the companion: the app context, the preferences,
 * the environment with its server addresses, and the session flags.
 */
@HiltAndroidApp(Application::class)
class TeenApplication : Hilt_TeenApplication() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        Timber.plant(Timber.DebugTree())
        // Every NicoPrefs call needs this first.
        NicoPrefs.with(this)
        // Push tokens (Commons.registerDeviceForPushNotf) need Firebase, set up from its settings.
        FirebaseApp.initializeApp(this)

        // The setting gives the environment until the environment switcher saves another one. It
        // is set before anything reads RebrandingUtils, whose pins and host check depend on it.
        currentEnvironment = Environment.valueOf(getString(R.string.environment))
        currentEnvironment = Environment.values()[NicoPrefs.getSelectedEnvironment()]
        baseUrl = getString(R.string.base_url)
        hostName = getString(R.string.host_name)
        webSocketUrl = getString(R.string.web_socket_url)
        // An empty setting keeps the environment's own pin.
        val apiPublicKey = getString(R.string.api_public_key)
        if (apiPublicKey.isNotEmpty()) {
            publicKey = apiPublicKey
        }

        lastAccessTime = NicoPrefs.getLastAccessTime()
        Commons.createNotificationChannel(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycleObserver())
    }

    companion object {
        /**
         * Java reads this as a static field and calls getAppContext(); Kotlin does both too, so the
         * property's own getter takes another JVM name.
         */
        @get:JvmName("appContextValue")
        lateinit var appContext: Context

        @JvmField
        var currentEnvironment: Environment = Environment.UAT

        /**
         * The API's base URL, ending with "/".
         */
        @JvmStatic
        var baseUrl: String = ""

        /**
         * The API's host, for its certificate pin and the absolute Plaid URL; a port may follow it.
         */
        @JvmField
        var hostName: String = ""

        private var webSocketUrl: String = ""
        private var networkConnected = true
        /**
         * True from process start until the sign-in screen has handled the first launch.
         */
        private var started = true
        /**
         * -1 means no access was recorded.
         */
        private var lastAccessTime = -1L

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun getHostName(): String = hostName

        @JvmStatic
        fun getWebSocketUrl(): String = webSocketUrl

        @JvmStatic
        fun isNetworkConnected(): Boolean = networkConnected

        @JvmStatic
        fun setNetworkConnected(connected: Boolean) {
            networkConnected = connected
        }

        @JvmStatic
        fun isStarted(): Boolean = started

        @JvmStatic
        fun setStarted(isStarted: Boolean) {
            started = isStarted
        }

        @JvmStatic
        fun getLastAccessTime(): Long = lastAccessTime

        @JvmStatic
        fun setLastAccessTime(time: Long) {
            lastAccessTime = time
        }
    }
}
