/*
 * Thin wrapper over android.util.Log that skips every call while the static flag enabled is false.
 * The trace variants put the class and method of their caller in front of the message, found by
 * describeCaller from the current stack.
 */
package com.fentador.logging;

import android.util.Log;

public class Logger {

    /**
     * A variable defining whether to write Log statements or not
     */
    public static boolean enabled = true;

    public static void logDebug(String TAG, String Message) {

        if (enabled)
            Log.d(TAG, Message);
    }

    public static void logDebugTrace(String Message) {

        if (enabled)
            Log.d("message", describeCaller(Message));

    }

    public static void logInfo(String TAG, String Message) {

        if (enabled)
            Log.i(TAG, Message);
    }

    public static void logVerboseTrace(String Message) {

        if (enabled)
            Log.v("message", describeCaller(Message));
    }

    /**
     * Goes to printStackTrace rather than Log, so no tag is attached.
     */
    public static void logException(Exception ex) {
        if (enabled)
            ex.printStackTrace();

    }

    public static void logError(String TAG, String Message) {

        if (enabled)
            Log.e(TAG, Message);
    }

    public static void logErrorTrace(String Message) {

        if (enabled)
            Log.e("message", describeCaller(Message));
    }

    public static void logWarning(String TAG, String Message) {

        // Unlike the other tagged methods, the warning text also gets the caller prefix.
        if (enabled)
            Log.w(TAG, describeCaller(Message));
    }


    protected static String describeCaller(String msg) {

        // Index 0 is describeCaller itself and index 1 is the Logger method that called it, so
        // index 2 is the code that called that method. This holds only while that method calls
        // describeCaller directly.
        final int CALL_STACK_INDEX = 2;

        Throwable t = new Throwable().fillInStackTrace();

        StackTraceElement[] stackTrace = t.getStackTrace();

        StackTraceElement caller = stackTrace[CALL_STACK_INDEX];

        String clazz = caller.getClassName();

        String method = caller.getMethodName();

        // The class name is fully qualified, so a call from a.b.Home.onCreate gives
        // "a.b.Home.onCreate(): ", then a newline and the message.
        msg = clazz + "." + method + "(): \n" + msg;

        return msg;

    }

    private static java.util.Stack<String> _timeListStack = new java.util.Stack<String>();

    // Other names callers use for the logs above (each writes as one of them; the one-argument
    // ones call Log themselves, so describeCaller still names the code that called Logger).
    public static void log(String Message) { if (enabled) Log.d("message", describeCaller(Message)); }
    public static void debug(String Message) { if (enabled) Log.d("message", describeCaller(Message)); }
    public static void debug(String TAG, String Message) { logDebug(TAG, Message); }
    public static void error(String Message) { if (enabled) Log.e("message", describeCaller(Message)); }
    public static void e(String TAG, String Message) { logError(TAG, Message); }
    public static void logTagged(String TAG, String Message) { logDebug(TAG, Message); }
    /**
     * Passes an empty tag to Log.i.
     */
    public static void logInfo(String Message) { logInfo("", Message); }
}
