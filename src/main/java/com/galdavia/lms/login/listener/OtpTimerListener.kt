/*
 * Receives whole seconds left on each tick, then one expiry call.
 */
package com.galdavia.lms.login.listener

interface OtpTimerListener {
    fun onTick(secondsUntilFinished: Int)
    fun onRemainingTimeOver()

}
