package com.tornetra.animal_elimination.utils

import android.app.Application
import android.content.pm.ApplicationInfo

import com.tornetra.animal_elimination.AppConstants

object AppUtils {
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    /** The distribution channel this build was made for. */
    fun getChannel(): String = AppConstants.channelCode

    /** Whether the installed app is debuggable, which turns on the SDKs' logs. */
    fun isDebugEnabled(): Boolean {
        val app = application ?: return false
        return app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
