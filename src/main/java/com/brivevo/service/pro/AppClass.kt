/*
 * The application stores itself in app before anything else, because BillingManager and
 * FeaturePushService start right after it and code such as AppStatus reaches the application
 * through app.
 */
package com.brivevo.service.pro

import android.app.Application
import ads.delegate.BillingManager
import com.brivevo.service.pro.util.push.FeaturePushService

class AppClass : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
        BillingManager.initialize(this)
        FeaturePushService.start(this)
    }

    companion object {
        /**
         * Reading app before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var app: AppClass
            private set

        fun instance() = app
    }
}
