package com.galdavia.lms.assessments.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.galdavia.lms.assessments.listener.TakeQuizListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.util.DateTimeUtil;

/**
 * Counts a quiz's remaining time down, shows it in the given text view, reports every tick and
 * the moment the time is over.
 */
public class QuizTimer extends CountDownTimer {

    private final BaseActivity activity;
    private final TextView textView;
    private final TakeQuizListener listener;

    public QuizTimer(BaseActivity activity, long millisInFuture, long countDownInterval, TextView textView, TakeQuizListener listener) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        this.listener = listener;
        if (textView != null) {
            textView.setText(DateTimeUtil.getTimeString(millisInFuture));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity == null || activity.isFinishing()) {
            cancel();
            return;
        }
        if (textView != null) {
            textView.setText(DateTimeUtil.getTimeString(millisUntilFinished));
        }
        if (listener != null) {
            listener.onTick((int) millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (textView != null) {
            textView.setText(DateTimeUtil.getTimeString(0));
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (listener != null) {
            listener.onTick(0);
            listener.onRemainingTimeOver();
        }
    }
}
