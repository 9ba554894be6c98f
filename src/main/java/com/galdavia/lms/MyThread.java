/*
 * Thread subclass whose run only calls Thread.run, adding no work.
 */
package com.galdavia.lms;

public class MyThread extends Thread{

  @Override
    public void run() {
        super.run();
    }
}
