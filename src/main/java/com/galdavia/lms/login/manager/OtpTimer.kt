/*
 * Counts down an OTP validity period. On each tick it forwards the whole seconds left to the
 * listener and writes the formatted time into textView. At the end it writes the time-up text,
 * then reports zero and expiry to the listener. Text is written only while activity is non-null,
 * and any exception in either callback is logged and swallowed.
 */
package com.galdavia.lms.login.manager

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.login.listener.OtpTimerListener
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog

class OtpTimer(
    private val activity: BaseActivity?,
    millisInFuture: Long,
    countDownInterval: Long,
    textView: AppFontTextView,
    private val listener: OtpTimerListener?,

) : CountDownTimer(millisInFuture, countDownInterval) {

    var textView: AppFontTextView

    init {
        this.textView = textView
    }

    override fun onFinish() {
        try {
            // The text changes only while activity is non-null; the listener is told either way.
            if (activity != null) {
                textView.text = activity.getString(R.string.time_up)
            }
            if (listener != null) {
                // Zero is sent before the expiry call, so a listener showing seconds ends at 0.
                listener.onTick(0)
                listener.onRemainingTimeOver()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        try {
            // Milliseconds are converted to Int and then divided as integers, so 59999 ms reports
            // 59 seconds.
            listener?.onTick(millisUntilFinished.toInt() / 1000)


            if (activity != null) {

                textView.text = "" + DateTimeUtil.getTimeString(millisUntilFinished)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
    }
}
