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
        }
    }
}
