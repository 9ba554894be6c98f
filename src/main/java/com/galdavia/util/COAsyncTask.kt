/*
 * Runs doInBackground on a single background thread after onPreExecute. Its result is then
 * delivered to onPostExecute on the main thread through a Handler.
 */
package com.galdavia.util

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class COAsyncTask<T> {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val handler: Handler = Handler(Looper.getMainLooper())

    var isCancelled = false

    fun execute(vararg params: Any?) {
        onPreExecute()
        executor.execute {
            // the whole params array is passed on as a single argument
            val result = doInBackground(params)
            handler.post {
                onPostExecute(result)
            }
        }
        // Shutdown lets the queued task finish but rejects later submissions, so each instance can
        // run execute only once.
        executor.shutdown()
    }

    open fun onPreExecute() {}

    abstract fun doInBackground(vararg args: Any?): T

    open fun onPostExecute(result: T) {}
}
