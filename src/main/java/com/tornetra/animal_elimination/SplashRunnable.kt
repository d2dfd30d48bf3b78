package com.tornetra.animal_elimination

import com.tornetra.animal_elimination.ui.activity.TransferActivity

/**
 * The splash time limit: 10 s after the process starts, a start screen still waiting on its splash ad
 * moves on.
 */
object SplashRunnable : Runnable {
    override fun run() {
        TransferActivity.splashing?.next()
    }
}
