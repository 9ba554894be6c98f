package com.galdavia.util;

import android.util.Log;

import timber.log.Timber;

import java.util.Locale;

/**
 * Utility class for logging.
 */
public class SMALog {

    public static final String LOG_TAG = "SMALog";
    private static final boolean VERBOSE = true;
    /**
     * Stays false until enableDebugLog(true) is called. While it is false, d and e(String) do
     * nothing.
     */
    private static boolean DEBUG;

    public static void enableDebugLog(boolean enableDebug) {
        DEBUG = enableDebug;
        Timber.plant(new Timber.DebugTree());
    }
    public static boolean isLogEnabled() {
        return DEBUG;
    }

    /**
     * There is a single static handler. setErrorLogHandler replaces it, and setting null turns
     * forwarding off.
     */
    private static ErrorLogHandler mErrLogHandler;

    public static void d(String msg) {
        if (SMALog.DEBUG) SMALog.buildMessage(msg);
    }

    public static void e(String msg) {
        if (SMALog.DEBUG) SMALog.buildMessage(msg);
    }
    /**
     * Runs whatever value DEBUG holds.
     */
    public static void wtf(String msg) {
        Log.wtf(LOG_TAG, SMALog.buildMessage(msg));
    }

    public static void i(String msg) {
        SMALog.buildMessage(msg);
    }
    public static void v(String msg) {
        SMALog.buildMessage(msg);
    }

    /**
     * Forwards to the handler even when DEBUG is false.
     */
    public static void e(String msg, Throwable tr) {
        SMALog.buildMessage(msg);
        if( mErrLogHandler != null ){
            mErrLogHandler.onErrorLogged(msg,tr);
        }
    }
    public static void wtf(String msg, Throwable tr) {
        Log.wtf(LOG_TAG, SMALog.buildMessage(msg), tr);
    }
    /**
     * Passes an empty message along with the throwable.
     */
    public static void e(Throwable t) {
        SMALog.buildMessage("");
        if( mErrLogHandler != null ){
            mErrLogHandler.onErrorLogged("", t);
        }
    }

    public interface ErrorLogHandler {

        /**
         * Method would be called when error log get posted.
         *
         * @param msg     Error message.
         * @param tr Throwable info.
         */
        void onErrorLogged(String msg, Throwable tr);

        /**
         * Method would be called when api error log get posted.
         *
         * @param msg Error message.
         */
        void onAPIErrorLogged(String msg);


    }

    /**
     * Set error log handler for logging the actual error messages.
     * @param errlogHandler
     */
    public static void setErrorLogHandler(ErrorLogHandler errlogHandler) {
        mErrLogHandler = errlogHandler;
    }

    private static String buildMessage(String msg) {
        // Index 0 is buildMessage and index 1 is the public logging method, so the search starts
        // at 2.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        StackTraceElement caller = null;
        for (int klaz = 2; klaz < stackTrace.length; klaz++) {
            if (!stackTrace[klaz].getClass().equals(SMALog.class)) {
                caller = stackTrace[klaz];
                break;
            }
        }

        String caller_info = "<unknown>";

        if (caller != null) {
            String caller_class_name = caller.getClassName();
            // Keeps only the simple name. "com.galdavia.ui.Home$Task" becomes "Home$Task" after
            // this cut and "Task" after the next.
            caller_class_name = caller_class_name.substring(caller_class_name.lastIndexOf('.') + 1);
            caller_class_name = caller_class_name.substring(caller_class_name.lastIndexOf('$') + 1);
            caller_info = caller_class_name + "." + caller.getMethodName() + ":" + caller.getLineNumber();
        }

        // Locale.US keeps the thread id in ASCII digits whatever the device locale. The output
        // looks like "[12] Task.run:45: msg".
        return String.format(Locale.US, "[%d] %s: %s",
                Thread.currentThread().getId(),
                caller_info,
                msg);
    }

    public static void onAPIErrorLog(String apiSuffix, String payload, String requestType)
    {
        // The order is suffix, request type, then payload, one per line. The same string goes to
        // the handler.
        String logMessage = apiSuffix + "\n" + requestType + "\n" + payload;
        SMALog.buildMessage(logMessage); // keep it independent of e log

        if(mErrLogHandler!=null)
        {
            mErrLogHandler.onAPIErrorLogged(logMessage);
        }
    }

}
