package com.uzmap.pkg.util;

/**
 * Debug logging is disabled; these methods do nothing.
 */
public class DebugLogger {

    /**
     * Every message is discarded; only argument evaluation at the call site costs anything.
     */
    public static void logVerbose(final String message) {
    }

    public static void logInfo(final String message) {
    }

    public static void logWarning(final String message) {
    }
}
