package com.calbeza.premium

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class FullBoxPremiumApp : Hilt_FullBoxPremiumApp()
