package com.tornetra.animal_elimination.utils

import com.tornetra.animal_elimination.AppConstants

object EnvUtils {
    /**
     * Whether this is a debug build (build type "debug"); the ad SDK then talks to its test server.
     */
    fun isDebugBuild(): Boolean = AppConstants.buildType == "debug"
}
