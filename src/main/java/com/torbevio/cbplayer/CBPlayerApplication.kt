package com.torbevio.cbplayer

import android.app.Application
import app.player.AppComponent
import dagger.hilt.android.internal.modules.ApplicationContextModule

class CBPlayerApplication : Application() {
    lateinit var component: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        component = AppComponent(ApplicationContextModule(this))
    }
}
