package com.tornetra.animal_elimination.http

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.tornetra.animal_elimination.common.ApiUrls

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.util.concurrent.TimeUnit

import java.util.function.Consumer
import unnamed.ResultCallback

/**
 * The app back end's JSON client. Requests run on OkHttp's threads; the answer, parsed into the type the
 * callback names, or the failure, is handed over on the main thread.
 */
object HttpManager {
    private val JSON = MediaType.parse("application/json; charset=utf-8")
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * POSTs [body] as JSON to [path] on the back end. A reply other than 2xx, or one that does not
     * parse, goes to [onError].
     */
    fun <T> postObjectAsJson(path: String, body: Any, onSuccess: ResultCallback<T>, onError: Consumer<Throwable>) {
        // The anonymous callback's type argument, e.g. HttpResult<CheckUpdateResponse>, is what the
        // reply parses into.
        val type = (onSuccess.javaClass.genericInterfaces[0] as ParameterizedType).actualTypeArguments[0]
        val request = Request.Builder()
            .url(ApiUrls.BASE_URL + path)
            .post(RequestBody.create(JSON, gson.toJson(body)))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onError.accept(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        if (!it.isSuccessful) {
                            throw IOException("HTTP " + it.code())
                        }
                        val result: T = gson.fromJson(it.body()!!.string(), type)
                        mainHandler.post { onSuccess.onSuccess(result) }
                    }
                } catch (e: Exception) {
                    mainHandler.post { onError.accept(e) }
                }
            }
        })
    }
}
