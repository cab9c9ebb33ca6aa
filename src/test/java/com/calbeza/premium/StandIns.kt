package com.calbeza.premium

import com.calbeza.premium.di.AppModule
import com.calbeza.premium.stubs.SportStandIn
import com.calbeza.premium.stubs.XtreamStandIn

/** One stand-in server per test JVM (the Xtream panel, the sport APIs, the speed test); premium.server points the app at it. */
object StandIns {
    val panel: XtreamStandIn by lazy {
        XtreamStandIn.start().also {
            SportStandIn.register(it)
            System.setProperty(AppModule.SERVER_PROPERTY, it.url)
            System.setSecurityManager(NoLibVlcExit)
        }
    }

    /**
     * libVLC's native library is not built for this JVM, and LibVLC answers the failed load with
     * System.exit. Refusing that exit turns it into an exception, which PlayerManager answers by
     * falling back to ExoPlayer, as it does for any VLC start failure.
     */
    private object NoLibVlcExit : SecurityManager() {
        override fun checkPermission(perm: java.security.Permission?) = Unit
        override fun checkExit(status: Int) {
            if (Thread.currentThread().stackTrace.any { it.className.startsWith("org.videolan.libvlc.") }) throw SecurityException("libVLC exit($status)")
        }
    }
}
