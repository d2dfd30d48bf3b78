package com.tornetra.animal_elimination.utils

import android.content.Context
import android.content.SharedPreferences

import com.tornetra.animal_elimination.AppContext

/**
 * The app's persistent key-value store (one SharedPreferences file). Missing keys read as false, "" or
 * 0.
 */
object FileHashUtils {
    private const val FILE_NAME = "file_hash"

    private val prefs: SharedPreferences
        get() = AppContext.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String): String? = prefs.getString(key, "")

    fun get(key: String, def: String): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun put(key: String, value: String) {
        putString(key, value)
    }

    /**
     * Writes at once (commit), for callers on background threads whose value must be on disk when they
     * return.
     */
    fun saveString(key: String, value: String) {
        prefs.edit().putString(key, value).commit()
    }

    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }
}
