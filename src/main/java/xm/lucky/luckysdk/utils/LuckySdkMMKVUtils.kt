/*
 * A single process-wide instance wraps one MMKV store with a fixed ID. init must run once before
 * any read or write.
 */
package xm.lucky.luckysdk.utils

import android.app.Application
import com.tencent.mmkv.MMKV

/**
 * SDK 的键值存储，基于 MMKV；使用前须调用 init
 */
class LuckySdkMMKVUtils private constructor() {

    companion object {
        private const val MMKV_ID = "lucky_sdk"

        /**
         * by lazy is synchronized by default, so concurrent first calls still create one instance.
         */
        private val instance: LuckySdkMMKVUtils by lazy { LuckySdkMMKVUtils() }

        @JvmStatic
        fun get(): LuckySdkMMKVUtils = instance
    }

    /**
     * Any get or put before init throws UninitializedPropertyAccessException, because this
     * lateinit property is still unset.
     */
    private lateinit var mMMKV: MMKV

    fun init(application: Application) {
        // The MMKV library must be initialized before mmkvWithID opens the store.
        MMKV.initialize(application)
        mMMKV = MMKV.mmkvWithID(MMKV_ID)
    }

    /** An unset key reads as the default, "" unless given. */
    @JvmOverloads
    fun getString(key: String, defaultValue: String = ""): String {
        // The elvis covers a null from decodeString, so callers always get a non-null String.
        return mMMKV.decodeString(key, defaultValue) ?: defaultValue
    }

    fun putString(key: String, value: String?) {
        mMMKV.encode(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mMMKV.decodeBool(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        mMMKV.encode(key, value)
    }

    /**
     * There is no default parameter, so an unset key reads 0.
     */
    fun getInt(key: String): Int {
        return mMMKV.decodeInt(key, 0)
    }

    fun putInt(key: String, value: Int) {
        mMMKV.encode(key, value)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return mMMKV.decodeLong(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        mMMKV.encode(key, value)
    }

    /**
     * After removal, each getter returns its default for this key.
     */
    fun clear(key: String) {
        mMMKV.removeValueForKey(key)
    }
}
