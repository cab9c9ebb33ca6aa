package com.calbeza.premium

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.calbeza.premium.ui.navigation.AppNavigation
import com.calbeza.premium.ui.screens.livetv.SharedPlayerProvider
import com.calbeza.premium.ui.theme.FullBoxPremiumTheme
import com.calbeza.premium.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    private val mainViewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            FullBoxPremiumTheme {
                SharedPlayerProvider(this) { AppNavigation(mainViewModel) }
            }
        }
    }
}
