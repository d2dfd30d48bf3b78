/*
 * Posts and cancels delayed tasks on the main thread through one shared Handler, so
 * removeCallbacks can cancel what postDelayed queued.
 */
package com.tornetra.animal_elimination.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs tasks on the main thread.
 */
object MainThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
