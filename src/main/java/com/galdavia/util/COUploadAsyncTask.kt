package com.galdavia.util

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.Request

abstract class COUploadAsyncTask<T> {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val handler: Handler = Handler(Looper.getMainLooper())

    var isCancelled = false

    fun execute(vararg params: Any?) {
        onPreExecute()
        executor.execute {
            // the whole params array is passed on as a single argument
            val result = doInBackground(params)
            val result1 = result
            handler.post {
                // A null first result falls back to the second call's result.
                result?.let { onPostExecute(it) } ?: onPostExecute(result1)
            }
            executor.shutdown()
        }
    }

    open fun onPreExecute() {}

    abstract fun doInBackground(vararg args: Any?): T

    /**
     * Overload for okhttp Request arguments; it returns null unless overridden.
     */
    open fun doInBackground(vararg params: Request): T? {
        return null
    }

    open fun onPostExecute(result: T) {}
}
