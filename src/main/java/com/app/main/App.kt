package com.app.main

import android.app.Application
import app.auth.sms.SmsAuthRepository
import com.logic.viewmodel.FeedbackViewModel
import com.sdk.init.SdkHolder
import com.yytushf.eepsod.HomePresenter
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** Holds the app context for the helpers (SdkHolder) and starts Koin with the view models (feedback, home tab). */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        SdkHolder.getInstance().init(this)
        // One Koin per process; an Application created again in the same process (Robolectric) replaces it.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(module {
                viewModel { FeedbackViewModel(SmsAuthRepository()) }
                viewModel { HomePresenter() }
            })
        }
    }
}
