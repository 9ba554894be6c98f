package com.galdavia.lms.base.utils;

import com.galdavia.util.SMALog;

import java.util.Timer;
import java.util.TimerTask;

public final class TimeSpendTimer {
    private long startTime, spendTime;
    private Timer timer;
    private boolean running = false;

    /**
     * The field initializer runs before the constructor, so resume has a task to schedule.
     */
    private TimerTask task = newTask();

    // a TimerTask cannot be scheduled again once its timer is cancelled
    private TimerTask newTask() {
        return new TimerTask() {
            @Override
            public void run() {
                SMALog.d("timer has runing  ");
                spendTime++;
            }
        };
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * The timer starts running as soon as it is built.
     */
    public TimeSpendTimer() {
        startTime = System.currentTimeMillis();
        resume();
    }

    /**
     * pause timer
     */
    public void pause() {
        // After this, resume builds a fresh Timer and task, because a cancelled timer cannot be
        // reused.
        timer.cancel();
        running = false;
        SMALog.d("timer has pause  spendTime => " + spendTime);
    }

    /**
     * reset time to 0 & stop time
     */
    public void reset() {
        timer.cancel();
        // running is cleared, so a later resume starts the timer again.
        running = false;
        startTime = spendTime = 0;
    }

    /**
     * resume timer
     */
    public void resume() {
        // new started time is now + spend time
        if(running){return;}
        // timer is null only on the first call, from the constructor.
        if (timer != null) {
            timer.cancel();
            timer = null;
            task = newTask();
        }
        startTime = System.currentTimeMillis() + spendTime;
        timer = new Timer();
        // No initial delay, then every 1000 ms, on the Timer's own thread.
        timer.schedule(task, 0, 1000);
        SMALog.d("timer has started  startTime => " + startTime);
        running = true;
    }

}
