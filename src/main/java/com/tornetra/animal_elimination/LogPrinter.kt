/*
 * Log strategy that writes each message to Logcat, switching the tag prefix between two forms on
 * every call.
 */
package com.tornetra.animal_elimination

import android.util.Log

import unnamed.LogPrintStrategy

class LogPrinter : LogPrintStrategy {
    private var toggle = 0
    private val prefixes = arrayOf(". ", " .")
    override fun log(priority: Int, tag: String?, message: String) {
        // toggle flips between 1 and 0, so the first call uses " ." and the next ". ".
        toggle = toggle xor 1
        val prefix = prefixes[toggle]
        Log.println(priority, prefix + tag!!, message)
    }
}
